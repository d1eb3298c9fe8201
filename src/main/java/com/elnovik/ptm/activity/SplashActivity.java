/*
 * Runs the launch screen: it sets network header values, asks Configer whether a new APK is
 * needed, and starts routing through nextMove only when that check lets it. nextMove installs a
 * JumpCable, then logs into the chat server or skips it, checks for a version's first launch, and
 * refreshes the stored advertisement image. The first two steps post messages to one WeakHandler,
 * and the first jump message handled uses up the JumpCable. The destination is the MLink router,
 * the advertisement, main, login or guide page.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.veltelio.MLinkAPIFactory;
import cn.veltelio.mlink.YYBCallback;

import com.badoo.mobile.util.WeakHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.EMCallBack;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.startPage.StartPage;
import com.elnovik.ptm.bean.startPage.StartPageResult;
import com.elnovik.ptm.config.Configer;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UpdateService;
import com.elnovik.ptm.service.v1.GeneratedStartPageService;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.CheckUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.ThreadUtil;
import com.elnovik.ptm.views.UpdateDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * 启动源
 *
 */
public class SplashActivity extends BaseActivity {

    /**
     * 认证Key验证反馈
     */
    private final int AUTH_KEY_VERIFIED = -1;

    /**
     * 跳转到主Activity
     */
    private final int ENTER_MAIN = 0;

    /**
     * 跳转到引导页
     */
    private final int ENTER_GUIDE = 1;

    /**
     * 根据不同条件跳转的操作终端
     */
    private volatile JumpCable jumpCable;

    /**
     * 下载APK提示框
     */
    private UpdateDialog updateDialog;

    /**
     * ENTER_MAIN and ENTER_GUIDE each run their JumpCable method and clear the field, so only the
     * first to arrive jumps, while AUTH_KEY_VERIFIED schedules ENTER_MAIN 1000 ms later. Example,
     * a version's first launch with no saved login: AUTH_KEY_VERIFIED then ENTER_GUIDE are queued;
     * the first schedules ENTER_MAIN, the second opens the guide and clears the cable, and the
     * late ENTER_MAIN finds no cable and does nothing.
     */
    private final WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ENTER_MAIN:
                    if (!CheckUtil.isEmpty(jumpCable)) {
                        jumpCable.jumpToMainActivity();
                        jumpCable = null;
                    }
                    break;
                case ENTER_GUIDE:
                    if (!CheckUtil.isEmpty(jumpCable)) {
                        jumpCable.jumpToGuideActivity();
                        jumpCable = null;
                    }
                    break;
                case AUTH_KEY_VERIFIED:
                    handler.sendEmptyMessageDelayed(ENTER_MAIN, 1000);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brings an existing task to the front, the splash closes at once
        // instead of checking and routing a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        if (!CheckUtil.isEmpty(UserHolder.getInstance().getCurrentUserInfo())) {
            CrashReport.setUserId(UserHolder.getInstance().getCurrentUserInfo().getUserId());
        }
        initView();
        // Passed to BaseDaoNet before checkApkUpdate, so the values are in place before the
        // version check and the requests started from nextMove; brand and model are joined into
        // one labelled text.
        BaseDaoNet.setConfigHeader(
                Configer.getInstance().getVersionCode(),
                Configer.getInstance().getSystemLanguage(),
                Configer.getInstance().getNetworkType(),
                Configer.getInstance().getDeviceId(),
                "厂商：" + Configer.getInstance().getDeviceBrand() + "，型号：" + Configer.getInstance().getSystemModel(),
                Configer.getInstance().getSystemVersion());
        checkApkUpdate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each restart repeats the version check, which can call nextMove again.
        checkApkUpdate();
    }

    private void checkApkUpdate() {
        // Dismisses a dialog left by an earlier check, so a restart does not stack a second one
        // over it.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        Configer.getInstance().checkVersion(new Configer.CheckVersionCallback() {
            @Override
            public void mustUpdate(final String updateUrl, String imageUrl) {
                // Required update: nothing in this branch calls nextMove, so routing never starts
                // from here; the update tap only starts the download.
                updateDialog = new UpdateDialog(SplashActivity.this, true, imageUrl, new UpdateDialog.OnUpdateClickListener() {
                    @Override
                    public void onUpdateClick() {
                        updateApk(updateUrl);
                    }
                });
                updateDialog.show();
            }

            @Override
            public void needToUpdate(final String updateUrl, String imageUrl) {
                updateDialog = new UpdateDialog(SplashActivity.this, false, imageUrl, new UpdateDialog.OnUpdateClickListener() {
                    @Override
                    public void onUpdateClick() {
                        updateApk(updateUrl);
                    }
                });
                // Optional update: cancelling the dialog continues to nextMove, while the update
                // tap starts the download without routing onward.
                updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        nextMove();
                    }
                });
                updateDialog.show();
            }

            @Override
            public void noNeedToUpdate() {
                nextMove();
            }
        });
    }

    private void updateApk(String url) {
        // Passes the APK URL in the "url" extra and shows a background-download toast; the splash
        // itself is not finished.
        Intent updateApk = new Intent(MyApplication.getInstance(), UpdateService.class);
        updateApk.putExtra("url", url);
        startService(updateApk);
        DialogUtil.showToast(SplashActivity.this, "正在后台下载");
    }

    private void nextMove() {
        // Created before the checks below because the handler's jump messages run it; the guide
        // jump also finishes the splash with a fade.
        jumpCable = new JumpCable() {
            @Override
            public void jumpToGuideActivity() {
                Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                finish();
            }

            @Override
            public void jumpToMainActivity() {
                enterMainActivity();
            }
        };
        // autoGetAdvertisement posts no message; it only stores the advertisement state that
        // enterMainActivity reads.
        checkAuthKey();
        checkIfItsFirstTimeEnterApp();
        autoGetAdvertisement();
    }

    private void initView() {
        setContentView(R.layout.activity_splash);
    }

    /**
     * 检查认证Key并登录环信聊天服务器
     */
    private void checkAuthKey() {
        // Logs in only for a returning user with a non-empty auth key; otherwise AUTH_KEY_VERIFIED
        // is posted now and the main jump follows one second later.
        if (UserHolder.getInstance().hasLoginBefore() && !TextUtils.isEmpty(UserHolder.getInstance().getCurrentUserInfo().getAuthKey())) {
            DemoHelper.getInstance().login(
                    UserHolder.getInstance().getCurrentUserInfo().getUserId(),
                    new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            handler.sendEmptyMessage(AUTH_KEY_VERIFIED);
                            MyApplication.getInstance().onLogin(UserHolder.getInstance().getCurrentUserInfo());
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, final String message) {
                            ThreadUtil.isMainThread(LoginActivity.class.getSimpleName());
                            LogUtil.e("登录聊天服务器失败！" + "code: " + code + ", message: " + message);
                            // Code 200 shows the cache toast and closes the splash, code 2 shows
                            // the network toast and closes it, any other code opens login; no
                            // error path schedules ENTER_MAIN, though ENTER_GUIDE can still fire.
                            if (code == 200) {
                                DialogUtil.showToast(SplashActivity.this, "应用缓存异常，无法登录，请清理应用数据后再尝试登录");
                                finish();
                            } else if (code == 2) {
                                DialogUtil.showToast(SplashActivity.this, "网络异常");
                                finish();
                            } else {
                                LoginActivity.goToLoginActivity(SplashActivity.this);
                            }
                        }
                    }
            );
        } else {
            LogUtil.i("no Auth key");
            handler.sendEmptyMessage(AUTH_KEY_VERIFIED);
        }
    }

    /**
     * 检查是否是第一次启动
     */
    private void checkIfItsFirstTimeEnterApp() {
        // 当前版本首次启动时进入引导页
        if (PreferenceHelper.getIsFirstTimeEnterByVersion(this, AndroidUtil.getVerName(this))) {
            // The flag is written right after posting, so the guide message is handled later,
            // after the flag for this version name is already set.
            handler.sendEmptyMessage(ENTER_GUIDE);
            PreferenceHelper.setIsFirstTimeEnterByVersion(this, AndroidUtil.getVerName(this));
        }
    }

    /**
     * 检查是否启动页，或广告页
     */
    private void enterMainActivity() {
        // A launch carrying a data URI is handed to the MLink router and the splash closes without
        // choosing a page here.
        Uri uri = getIntent().getData();
        if (!CheckUtil.isEmpty(uri)) {
            MLinkAPIFactory.createAPI(MyApplication.getInstance()).router(uri);
            finish();
        } else {
            // checkYYB's onSuccess only closes the splash; onFailed picks the next page itself.
            MLinkAPIFactory.createAPI(MyApplication.getInstance()).checkYYB(this, new YYBCallback() {
                @Override
                public void onFailed(Context context) {
                    // Order of choice: the advertisement page when the image at the stored URL is
                    // marked downloaded, else main for a returning user, else login; every path
                    // then finishes.
                    if (PreferenceHelper.getHasDownloadAdvertisementImg(
                            SplashActivity.this,
                            PreferenceHelper.getAdvertisementImgUrl(SplashActivity.this)
                    )) {
                        Intent intent = new Intent(SplashActivity.this, AdvertisementActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    } else if (UserHolder.getInstance().hasLoginBefore()) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task,
                        // dropping the splash below it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    } else {
                        LoginActivity.goToLoginActivity(SplashActivity.this, false);
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                    finish();
                }

                @Override
                public void onSuccess() {
                    finish();
                }
            });
        }
    }

    /**
     * 自动更新启动页图片
     */
    private void autoGetAdvertisement() {
        GeneratedStartPageService startPageService = new GeneratedStartPageService();
        // The result only changes preferences and the Glide cache; a failed request leaves the
        // stored values unchanged.
        startPageService.getStartPagePicture(this, AndroidUtil.getVerName(this), new SimpleServiceCallBack<StartPageResult>() {
            @Override
            public void onSuccess(StartPageResult result) {
                if (!CheckUtil.isEmpty(result)) {
                    List<StartPage> startPages = result.getStartPages();
                    if (!CheckUtil.isEmpty(startPages)) {
                        if (startPages.size() > 0) {
                            // Only the first start page counts; an empty icon falls through to the
                            // reset below.
                            StartPage startPage = result.getStartPages().get(0);
                            if (!TextUtils.isEmpty(startPage.getIcon())) {
                                PreferenceHelper.setAdvertisementImgUrl(
                                        SplashActivity.this,
                                        startPage.getIcon());
                                if (!TextUtils.isEmpty(startPage.getLink())) {
                                    PreferenceHelper.setAdvertisementLinkUrl(SplashActivity.this, startPage.getLink());
                                }
                                // Fetches only when this icon URL is not yet marked downloaded, so
                                // an unchanged URL is not loaded again.
                                if (!PreferenceHelper.getHasDownloadAdvertisementImg(SplashActivity.this, startPage.getIcon())) {
                                    LogUtil.d("[getAdvertisementImg]" + startPage.getIcon());
                                    getAdvertisementImg(SplashActivity.this);
                                }
                                return;
                            }
                        }
                    }
                }
                // Reached for an empty result, list or icon: marks the stored URL not downloaded,
                // so enterMainActivity stops opening the advertisement page.
                PreferenceHelper.setHasDownloadAdvertisementImg(SplashActivity.this, PreferenceHelper.getAdvertisementImgUrl(SplashActivity.this), false);
            }

            @Override
            public void onFailed(int errorCode, String msg, String tag) {

            }
        });
    }

    private void getAdvertisementImg(Context context) {
        final String url = PreferenceHelper.getAdvertisementImgUrl(MyApplication.getInstance());
        // The application context ties the load to the app rather than the splash, so it can
        // finish after the splash closes; submit() loads without a view.
        Glide.with(context.getApplicationContext())
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load leaves the flag unset, so the next nextMove tries the same
                        // URL again.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        LogUtil.w("获取到广告图,地址：" + url);
                        // enterMainActivity reads this flag, so a load finishing after the jump
                        // only counts on a later launch.
                        PreferenceHelper.setHasDownloadAdvertisementImg(MyApplication.getInstance(), url, true);
                        return false;
                    }
                })
                .submit();

    }


    /**
     * Back does nothing while the splash is routing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        // Dismisses the update dialog so its window does not outlive the activity.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * nextMove supplies the implementation, and the handler drops it after one jump.
     */
    public interface JumpCable {
        void jumpToGuideActivity();

        void jumpToMainActivity();
    }

}
