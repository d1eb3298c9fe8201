/*
 * Sets up the app process at startup. Crash reporting starts in every process. Then, only in the
 * process named "com.elnovik.ptm" and outside the leak-analysis process, it stores the static
 * instance and starts the event bus, deep links, a background countdown looper, chat, sharing,
 * analytics, a bound message service and push. The service connection fills messageBinder. Message
 * 0 on queue polls for that binder every second and then starts the heartbeat on the countdown
 * thread. onLogin and onLogout share one lock and switch push, heartbeat and stored credentials on
 * or off, and the same lock guards the lazily built worker thread.
 */
package com.elnovik;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.veltelio.MLinkAPIFactory;
import cn.veltelio.MWConfiguration;
import cn.veltelio.VelteLioSDK;
import cn.veltelio.mlink.MLinkCallback;
import cn.veltelio.mlink.MLinkIntentBuilder;

import com.badoo.mobile.util.WeakHandler;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ApplicationHolder;
import com.hyphenate.chatuidemo.DemoHelper;
import com.jingewenku.abrahamcaijin.commonutil.application.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elnovik.jpush.JPushReceiver;
import com.elnovik.jpush.NotificationDispatcher;
import com.elnovik.ptm.BaseApplication;
import com.elnovik.ptm.JPushNotificationIntentHandler;
import com.elnovik.ptm.MyEventBusIndex;
import com.elnovik.ptm.NextMove;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.helpers.ChannelHelper;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.helpers.UMHelper;
import com.elnovik.ptm.socket.service.MessageService;
import com.elnovik.ptm.utils.ActivityStack;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.CountDownThread;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PreferenceUtil;
import com.elnovik.ptm.views.StickyHeaderView;
import com.elnovik.ptm.views.StickyHeaderViewForOrder;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import io.agora.openvcall.model.CurrentUserSettings;
import io.agora.openvcall.model.WorkerThread;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends BaseApplication implements NotificationDispatcher {



    /**
     * Filled by connection when the service binds and cleared when it disconnects. It is volatile
     * because the countdown thread reads it while the binder callbacks write it.
     */
    public volatile MessageService.MessageBinder messageBinder;

    /**
     * Set while a voice room screen is in front; the command-message dialogs stay away then.
     */
    public volatile boolean isInRoomActivity;

    /**
     * Message 0 starts the heartbeat. While no binder is bound, it re-sends itself after 1000 ms,
     * so it keeps polling until the service connects. Once bound, the start call is posted to the
     * countdown thread instead of running on this handler. Returning true marks every message as
     * handled.
     */
    private final WeakHandler queue = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (null != messageBinder) {
                        countDownHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the binder can be cleared between posting
                                // this runnable and running it on the countdown thread.
                                if (messageBinder != null) {
                                    try {
                                        messageBinder.getService().startHeartBeat();
                                    } catch (Exception e) {
                                        LogUtil.e(e.toString());
                                    }
                                }
                            }
                        });
                    } else {
                        // Service not bound yet, retry in a second
                        queue.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
            return true;
        }
    });


    /**
     * Assigned in onCreate only in the main process, so getInstance returns null in every other
     * process.
     */
    private static MyApplication instance;
    private JPushNotificationIntentHandler jPushNotificationHandler;
    private CountDownThread countDownThread;
    /**
     * Bound to countDownThread's looper in initCountDownThread; message 0 posts the heartbeat
     * start here.
     */
    private Handler countDownHandler;

    // agora 相关的配置
    public static final CurrentUserSettings mVideoSettings = new CurrentUserSettings();
    private WorkerThread agoraThread;
    private StickyHeaderView stickyHeaderView;
    private StickyHeaderViewForOrder stickyHeaderViewForOrder;

    public static MyApplication getInstance() {
        return instance;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.e("onServiceDisconnected");
            messageBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.e("onServiceConnected");
            messageBinder = (MessageService.MessageBinder) service;
        }
    };

    /**
     * Reads the first line of /proc/<pid>/cmdline and trims it. Trimming removes the trailing NUL
     * bytes, so "com.elnovik.ptm\0" becomes "com.elnovik.ptm". Any failure is printed and yields
     * null, and the reader is closed in every case.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    /**
     * MultiDex.install needs the base context, so it must follow super.attachBaseContext, and it
     * must run before onCreate so classes in secondary dex files can load.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    public WeakHandler getQueue() {
        return queue;
    }

    public CountDownThread getCountDownThread() {
        return countDownThread;
    }

    // Umeng
    private void initUMAnalytics() {
        // The channel from ChannelHelper tags analytics data. Debug mode is off, and UMHelper is
        // set up after the agent has started.
        MobclickAgent.UMAnalyticsConfig umAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", ChannelHelper.getChannel(this));
        MobclickAgent.setDebugMode(false);
        MobclickAgent.startWithConfigure(umAnalyticsConfig);
        MobclickAgent.openActivityDurationTrack(false); //禁用默认的页面统计方式，这样将不会再自动统计Activity。
        UMHelper.getInstance().init(this);
    }

    public StickyHeaderView getStickyHeaderView() {
        return stickyHeaderView;
    }

    public StickyHeaderViewForOrder getStickyHeaderViewForOrder() {
        return stickyHeaderViewForOrder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the process check, so crash reporting is active in every process;
        // initBugly's upload flag then restricts uploads.
        initBugly();

        AppUtils.init(this);

        // All four levels are disabled before the first LogUtil.i calls below, so those calls
        // produce no output.
        LogUtil.allowE = false;
        LogUtil.allowW = false;
        LogUtil.allowD = false;
        LogUtil.allowI = false;

        // Only initialize in the main process
        int pid = android.os.Process.myPid();
        String processAppName = getProcessNameForPid(pid);
        LogUtil.i("processAppName == " + processAppName);

        // Any other process, or a name that could not be read, stops here. None of the SDKs below
        // start there, and instance stays null.
        if (processAppName == null || !processAppName.equalsIgnoreCase("com.elnovik.ptm")) {
            return;
        }

        LogUtil.i("Build.VERSION.SDK_INT -- " + String.valueOf(Build.VERSION.SDK_INT));

        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            return;
        }
        LeakCanary.install(this);

        // instance must be set before the calls below, because several of them (ApplicationHolder,
        // initVelteLio, initEasemob) receive the static instance rather than this.
        instance = this;
        // Each sticky header view is built once here and handed out through its getter.
        stickyHeaderView = new StickyHeaderView(this);
        stickyHeaderViewForOrder = new StickyHeaderViewForOrder(this);

        ApplicationHolder.getInstance().init(instance);
        UserHolder.getInstance().init(instance);
        initEventBus();
        // 初始化 魔窗基础SDK
        initVelteLio();
        // Must come before anything sends message 0, because the heartbeat start is posted to
        // countDownHandler.
        initCountDownThread();
        initActivityWatch();
        initEasemob();
        initShare();
        initUMAnalytics();
        // The binder arrives asynchronously through connection, so messageBinder is still null for
        // some time after onCreate returns.
        initSocket();
        initJPush();
        initUitls();
    }

    private void initUitls() {

        AppUtils.init(this);
        // Many screens display through ImageLoader.getInstance(), which needs this configuration first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }


    /**
     * Registers the default deep-link callback, which logs the link parameters as JSON and builds
     * an intent that targets MainActivity.
     */
    private void registerMLink(Context context) {
        MLinkAPIFactory.createAPI(context).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map paramMap, Uri uri, Context context) {
                LogUtil.d(
                        "MLinkAPIFactory.execute(): " + JsonUtil.pojo2json(paramMap));
                MLinkIntentBuilder.buildIntent(paramMap, context, MainActivity.class);
            }


        });
    }

    private void initVelteLio() {

        MWConfiguration config = new MWConfiguration(this);
        config.setLogEnable(true)
                .setSharePlatform(0);
        VelteLioSDK.initSDK(config);

        // Receives the static instance, which onCreate has already set at this point.
        registerMLink(instance);

    }

    private void initBugly() {

        Context context = getApplicationContext();
        CrashReport.setIsDevelopmentDevice(context, false);
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads are enabled when the process name equals the package name or could not be read;
        // any other process name turns uploads off.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }


    private void initJPush() {
        JPushInterface.init(this);
        // The handler is kept in a field and passed to JPushReceiver, which uses it for incoming
        // notifications.
        jPushNotificationHandler = new JPushNotificationIntentHandler(this);
        JPushReceiver.init(this, jPushNotificationHandler);
    }


    private void initEventBus() {
        // Builds the shared eventBus with the generated MyEventBusIndex, so subscriber lookup uses
        // the index instead of reflection.
        eventBus = EventBus.builder()
                .addIndex(new MyEventBusIndex())
                .build();
    }

    /**
     * Runnables posted through countDownHandler run on this named thread rather than on the main
     * thread.
     */
    private void initCountDownThread() {
        countDownThread = new CountDownThread("CountDownThread");
        countDownThread.start();
        countDownHandler = new Handler(countDownThread.getLooper());
    }


    /**
     * Registers a listener with ActivityStack whose resume and pause callbacks do nothing.
     */
    private void initActivityWatch() {
        ActivityStack.getInstance()
                .setActivityListener(new ActivityStack.ActivityListener() {
                    @Override
                    public void onActivityResumed(List<Activity> activities) {

                    }

                    @Override
                    public void onActivityPaused(List<Activity> activities) {

                    }
                });
    }

    /**
     * Stops the worker thread first, waiting for it to finish, and then unbinds the message
     * service.
     */
    @Override
    public void onTerminate() {
        LogUtil.i("onTerminate");
        deInitWorkerThread();
        destroySocket();

        super.onTerminate();
    }

    private void destroySocket() {
        try {
            // Exceptions are ignored, for example the IllegalArgumentException unbindService
            // throws when the connection was never bound.
            unbindService(connection);
        } catch (Exception ignored) {
        }
    }


    private void initShare() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";//微博回调地址
    }

    private void initEasemob() {
        DemoHelper.getInstance().init(instance);
    }

    private void initSocket() {
        Intent bindIntent = new Intent(this, MessageService.class);// 与上面的服务绑定
        bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sets the network auth key when userInfo is given, then resumes or stops push according to
     * the notification preference and loads chat groups and conversations. The push alias and
     * crash user id come from UserHolder, not from the argument. Message 0 then starts the
     * heartbeat. The lock is shared with onLogout, so the two never interleave.
     */
    public synchronized final void onLogin(UserInfo userInfo) {
        LogUtil.i("onLogin");

        if (userInfo != null) {
            BaseDaoNet.setAuthKey(userInfo.getAuthKey(), userInfo.getUserId());
        }
        if (PreferenceHelper.getIsMessageNotify(this)) {
            if (JPushInterface.isPushStopped(instance)) {
                JPushInterface.resumePush(instance);
            }
        } else {
            JPushInterface.stopPush(instance);
        }
        EMClient.getInstance()
                .groupManager()
                .loadAllGroups();
        EMClient.getInstance()
                .chatManager()
                .loadAllConversations();
        if (UserHolder.getInstance()
                .getCurrentUserInfo() != null) {
            JPushInterface.setAlias(this, UserHolder.getInstance()
                    .getCurrentUserInfo()
                    .getUserId(), null);
        }
        // If the service is not bound yet, the handler keeps retrying every second until it is.
        queue.sendEmptyMessage(0);
        if (UserHolder.getInstance()
                .getCurrentUserInfo() != null) {
            CrashReport.setUserId(UserHolder.getInstance()
                    .getCurrentUserInfo()
                    .getUserId());
        }
    }

    public synchronized final void onLogout() {
        onLogout(null);
    }

    /**
     * Clears the auth key and removes any pending message 0, so a polling retry cannot restart the
     * heartbeat after logout. It then stops push and the heartbeat, resets the user, clears
     * preferences and logs out of chat. nextMove, if given, runs last with null.
     */
    public synchronized final void onLogout(NextMove nextMove) {

        LogUtil.i("onLogout");
        BaseDaoNet.setAuthKey(null, null);
        queue.removeMessages(0);
        JPushInterface.stopPush(instance);
        if (messageBinder != null) {
            try {
                messageBinder.getService()
                        .stopHeartBeat();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }

        UserHolder.getInstance()
                .reset();

        PreferenceUtil.clearSharedPreferencesData(instance);

        DemoHelper.getInstance()
                .logout(true, null);
        // Written after the preferences are cleared, so the clear above does not erase this
        // version flag.
        PreferenceHelper.setIsFirstTimeEnterByVersion(instance, AndroidUtil.getVerName(instance));
        if (nextMove != null) {
            nextMove.move(null);
        }
    }


    /**
     * Canceled-order notifications are accepted and ignored.
     */
    @Override
    public void dispatchOrderCanceledByUser(String orderId) {


    }



    /**
     * Creates and starts the worker thread only once. waitForReady blocks the caller until the
     * thread is ready, and later calls return at once. The lock is shared with getWorkerThread and
     * deInitWorkerThread.
     */
    public synchronized void initWorkerThread() {
        if (agoraThread == null) {
            agoraThread = new WorkerThread(getApplicationContext());
            agoraThread.start();
            agoraThread.waitForReady();
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return agoraThread;
    }

    /**
     * Asks the thread to exit and joins it. If the join is interrupted, the interruption is only
     * printed, and the field is nulled either way so initWorkerThread can build a new thread.
     */
    public synchronized void deInitWorkerThread() {
        if (agoraThread == null) {
            return;
        }
        agoraThread.exit();
        try {
            agoraThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        agoraThread = null;
    }

}
