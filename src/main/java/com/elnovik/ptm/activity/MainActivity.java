/*
 * Hosts the app's three-tab main screen: a pager that cannot be swiped holds the home, message and
 * profile fragments, and only the three tab views switch between them. updateView keeps the tab
 * highlight, the pager page and an analytics post in step. On creation the activity registers on
 * the application event bus, wires the tabs and registers a deep-link callback. It may then jump
 * straight into a room or an unfinished order's chat, and it shows the first-run and daily sign-in
 * dialogs. Page selections are rebroadcast as events, and a CloseActivityEvent aimed at TAG makes
 * the next onResume return to the first tab.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.veltelio.MLinkAPIFactory;
import cn.veltelio.mlink.MLinkCallback;
import cn.veltelio.mlink.MLinkIntentBuilder;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseFragmentActivity;
import com.elnovik.ptm.adapter.MyFragmentPageAdapter;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.orders.OrderInfoResult;
import com.elnovik.ptm.bean.wallet.DrawNumsResult;
import com.elnovik.ptm.bean.wallet.InvitionCodeResult;
import com.elnovik.ptm.config.Configer;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.event.DrawLuckEvent;
import com.elnovik.ptm.event.RefreshMainActivityFragmentEvent;
import com.elnovik.ptm.event.ViewPagerDispatchPageSelectEvent;
import com.elnovik.ptm.fragment.ChatRoomListFragment;
import com.elnovik.ptm.fragment.HomeFragment;
import com.elnovik.ptm.fragment.ProfileFragment;
import com.elnovik.ptm.fragment.WrapperFragment;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.helpers.UMHelper;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedOrderService;
import com.elnovik.ptm.service.v2.GeneratedUserService;
import com.elnovik.ptm.socket.bean.receive.DirectionalOrderDeclinedByImposter;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.CustomViewPager;
import com.elnovik.ptm.views.SignDialog;
import com.tencent.bugly.crashreport.CrashReport;

import io.agora.openvcall.ui.N_AgoraChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;
import net.lorleto.dialog.InvitionCode.InvitionCodeDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra key carrying a tab index from 0 to 2; onNewIntent reads an absent extra as -1
     * and then ignores the intent.
     */
    public final static String VIEW_PAGER_CURRENT_ITEM = "VIEW_PAGER_CURRENT_ITEM_ID";
    /**
     * Compared with CloseActivityEvent.getTargetTag to decide whether a close event is meant for
     * this screen.
     */
    public static final String TAG = MainActivity.class.getName();
    private Context context;
    private View home;
    private View msg;
    private View mine;
    private CustomViewPager vp;
    /**
     * Set by onEvent for a matching CloseActivityEvent and cleared by the next onResume after it
     * has switched to tab 0.
     */
    private boolean needToJumpToFirstTab = false;
    /**
     * Last page index rebroadcast as a ViewPagerDispatchPageSelectEvent; starting at -1 lets the
     * first selection of any page through.
     */
    private int lastViewPagerPosition = -1;
    private InvitionCodeDialog invitionCodeDialog;
    private SignDialog signDialog;
    /**
     * Popup registered through setOnBackIntercept; onBackPressed dismisses it while it is showing.
     */
    private PopupWindow popupWindow;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a present extra switches tabs; values other than 0, 1 or 2 reach the default branch
        // of updateView and change nothing.
        if (intent.getIntExtra(VIEW_PAGER_CURRENT_ITEM, -1) != -1) {
            updateView(intent.getIntExtra(VIEW_PAGER_CURRENT_ITEM, -1));
        }
    }

    private void registerMLink(Context context) {
        // Registers, on the application-wide instance, a callback for the "start" key that logs
        // the link parameters as JSON and passes them to MLinkIntentBuilder to build an intent for
        // N_AgoraChatActivity.
        MLinkAPIFactory.createAPI(MyApplication.getInstance()).register("start", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                LogUtil.d("MLinkCallback.execute -- " + JsonUtil.pojo2json(paramMap));
                MLinkIntentBuilder.buildIntent(paramMap, context, N_AgoraChatActivity.class);
            }
        });
    }

    private void smoothSwitchScreen() {
        // Below Lollipop the window is laid out into the status bar area, so the content view is
        // padded by the system status_bar_height dimension to stay below the bar; on Lollipop and
        // later nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            int statusBarHeight = getResources()
                    .getDimensionPixelSize(resourceId);
            // 顶部留出状态栏的高度
            content.setPadding(0, statusBarHeight, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crash-report user id is set only when a user is held, because getCurrentUserInfo may
        // return null.
        if(UserHolder.getInstance().getCurrentUserInfo() != null){
            CrashReport.setUserId(UserHolder.getInstance().getCurrentUserInfo().getUserId());
        }
        // Registration serves the CloseActivityEvent subscriber below; the matching unregister is
        // in onDestroy.
        MyApplication.getInstance().getEventBus().register(this);
        context = this;
        // initView must run before initEvent, because initEvent attaches listeners to the tab
        // views that initView looks up.
        initView();
        initEvent();
        registerMLink(this);
        // Runs after the deep-link registration and may start the call activity at once if the
        // launch intent names a room.
        autoGotoRoomByMLink();
        //判断是第一次用户
        if (null != UserHolder.getInstance().getCurrentUserInfo() && UserHolder.getInstance().getCurrentUserInfo().isFirstRegister()) {
            // 第一次更新判断成功,然后更新标志位
            UserHolder.getInstance().getCurrentUserInfo().setFirstRegister(false);
            // 更新标志位到文件
            PreferenceHelper.setIsFirstRegister(context, false);
            // The flag is cleared in memory and in preferences before the dialog opens, so the
            // invitation-code dialog appears at most once per registration, even if it is
            // dismissed.
            showInvitionCodeDialog();
        }
        // 环信SDK相关
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        // On the day's first open the sign-in dialog is shown and signIn is called; on later opens
        // only the draw count is fetched.
        if (Configer.getInstance().isTodayFirstOpen()) {
            try {
                // 今天第一次进app，显示签到弹窗
                if (signDialog == null) {
                    // Created once per activity; its click opens SignWebViewActivity with the
                    // lucky-draw URL constant under the "URL" extra.
                    signDialog = new SignDialog(this, new SignDialog.ClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, SignWebViewActivity.class);
                            intent.putExtra("URL", UrlConstant.LUCK_DRAW);
                            startActivity(intent);
                        }
                    });
                }
                signDialog.show();
            } catch (Exception e) {
                // An exception while building or showing the dialog is printed and swallowed, so
                // signIn still runs.
                e.printStackTrace();
            }
            signIn();
        } else {
            //不是第一次获取以后是否显示抽奖的消息
            getDrawLuckNums();
        }
        // Any exception here, including one from reading the user id when no user is held, is
        // printed and swallowed so that onCreate completes.
        try {
            getYiYouDingDan(UserHolder.getInstance().getCurrentUserInfo().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getYiYouDingDan(String uid) {
        // Asks the order service for the user's existing order; on success it either opens that
        // order's chat room or hands a declined order to DirectionalOrderDeclinedByImposter, and
        // failures are ignored.
        new GeneratedOrderService().getYiYouDingdan(context, uid, new SimpleServiceCallBack<OrderInfoResult>() {
            @Override
            public void onSuccess(OrderInfoResult result) {
                if (result != null && result.getOrder() != null) {
                    // Any of these four states means the order is still active, so the chat room
                    // opens with the order under "ORDER_INFO", clearing activities above an
                    // existing instance, and the method returns before logging.
                    if (result.getOrder().statusOrderPaidButNotMatched() ||
                            result.getOrder().statusOrderMatched() ||
                            result.getOrder().statusOrderMarkedReady() ||
                            result.getOrder().statusOrderWaiting4ImposterConfirm()
                            ) {
                        //付款但未接单、已接单、已付尾款、等待用户确认
                        Intent intent = new Intent(context, OrderChatRoomActivity.class);
                        intent.putExtra("ORDER_INFO", result.getOrder());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        return;
                    }
                    if (result.getOrder().statusOrderCanceled()) {
                        //被用户取消
                    }
                    if (result.getOrder().statusOrderDeclinedByImposter()) {
                        //打手拒单 -- 交由DirectionalOrderDeclinedByImposter处理
                        DirectionalOrderDeclinedByImposter.process(context, result.getOrder());
                    }
                }
                // Reached for a null result, a null order, or any order outside the four active
                // states, including a declined one after it has been processed.
                LogUtil.i("没有未完成订单");
            }

            @Override
            public void onFailed(int errCode, String msg, String detailMsg) {
            }
        });
    }

    /**
     * 签到接口
     */
    private void signIn() {
        // A successful sign-in posts a DrawLuckEvent with one draw; a failure or cancellation
        // falls back to getDrawLuckNums, which posts the count the server returns.
        new GeneratedUserService().getSign(this, new ServiceCallBack<Object>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int errCode, String msg, String detailMsg) {
                getDrawLuckNums();
            }

            @Override
            public void onLoading(long current, long total) {

            }

            @Override
            public void onSuccess(Object result) {
                MyApplication.getInstance().getEventBus().post(new DrawLuckEvent(1));
            }

            @Override
            public void onCancel() {
                getDrawLuckNums();
            }
        });
    }

    /**
     * 不是第一次获取以后是否显示抽奖的消息
     */
    private void getDrawLuckNums() {
        // Posts the server's remaining draw count as a DrawLuckEvent on success; failure and
        // cancellation post nothing.
        new GeneratedUserService().getDrawNum(this, new ServiceCallBack<DrawNumsResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int errCode, String msg, String detailMsg) {
            }

            @Override
            public void onLoading(long current, long total) {

            }

            @Override
            public void onSuccess(DrawNumsResult res) {
                MyApplication.getInstance().getEventBus().post(new DrawLuckEvent(res.getTimes()));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 填写邀请码
     */
    private void showInvitionCodeDialog() {
        // The dialog's text watcher sends the code once it is exactly six characters long,
        // disabling the field first so that further edits cannot send a second request.
        invitionCodeDialog = DialogUtil.showInvitionCodeDialog(context, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // For example typing "12345" does nothing, and the sixth character sends the
                // request.
                if (code.length() == 6) {
                    invitionCodeDialog.editText.setEnabled(false);
                    Map<String, Object> reqMap = new HashMap<>();
                    reqMap.put("code", code);

                    new GeneratedUserService().postInvitionCode(MainActivity.this, reqMap, new ServiceCallBack<InvitionCodeResult>() {

                        @Override
                        public void onStart() {
                            showProgressDialog(context, "请求中", false, false);
                        }

                        @Override
                        public void onFailed(int errorNo, String strMsg, String detailMsg) {
                            // On failure the dialog is closed rather than re-enabled, and the
                            // server's message is shown as a toast.
                            invitionCodeDialog.dismiss();
                            closeProgressDialog();
                            DialogUtil.showToast(context, strMsg);
                            LogUtil.d(detailMsg);
                        }

                        @Override
                        public void onLoading(long current, long total) {

                        }

                        @Override
                        public void onSuccess(InvitionCodeResult t) {
                            // On success the dialog and the progress dialog close and the user is
                            // taken to the coupon list.
                            invitionCodeDialog.dismiss();
                            LogUtil.d("Success!");
                            closeProgressDialog();
                            Intent intent = new Intent();
                            intent.setClass(context, MyCouponActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });
    }

    private void initView() {
        // Offscreen limit 3 with three pages keeps every fragment alive, and with paging disabled
        // the pages change only through the tab views.
        smoothSwitchScreen();
        setContentView(R.layout.activity_main);
        vp = (CustomViewPager) findViewById(R.id.activity_main_vp);
        vp.setOffscreenPageLimit(3);

        vp.setPagingEnabled(false);
        home = findViewById(R.id.activity_main_home);
        msg = findViewById(R.id.activity_main_msg);
        mine = findViewById(R.id.activity_main_mine);
        // Home starts highlighted to match the pager's initial page 0.
        home.setActivated(true);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = new ArrayList<Fragment>();
        Fragment frg_home = new HomeFragment();
        Fragment frg_msg = new WrapperFragment();
        Fragment frg_mine = new ProfileFragment();
        // The list order fixes the page indices that updateView and onClick use: 0 home, 1
        // messages, 2 profile.
        list.add(frg_home);
        list.add(frg_msg);
        list.add(frg_mine);
        MyFragmentPageAdapter mAdapter = new MyFragmentPageAdapter(fm, list);
        vp.setAdapter(mAdapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Selecting the same page again is not rebroadcast; for example selecting 1 and
                // then 1 again posts a single event.
                if (lastViewPagerPosition != position) {
                    MyApplication.getInstance().getEventBus().post(new ViewPagerDispatchPageSelectEvent(position));
                    lastViewPagerPosition = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initEvent() {
        home.setOnClickListener(this);
        msg.setOnClickListener(this);
        mine.setOnClickListener(this);
    }


    private void autoGotoRoomByMLink() {
        // The room id is read from the launch intent only, so an id delivered later through
        // onNewIntent does not open a room.
        String roomShortIdMLink = getIntent().getStringExtra("roomShortId");
        // The order helpers and FanWeiXiaDan2Activity send the room under this key.
        if (TextUtils.isEmpty(roomShortIdMLink)) {
            roomShortIdMLink = getIntent().getStringExtra("AUTO_GO_TO_ROOM_ACTIVITY_ID");
        }
        LogUtil.d("roomShortIdMLink:" + roomShortIdMLink);
        if (!TextUtils.isEmpty(roomShortIdMLink)) {
            Intent intent = new Intent(this, N_AgoraChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ROOM_SHORT_ID", roomShortIdMLink);
            startActivity(intent);
        }
    }

    /**
     * For index 0, 1 or 2 this sets which tab view is activated, switches the pager page without
     * animation and posts an analytics event naming the tab; other values change nothing.
     */
    private void updateView(int current) {
        switch (current) {
            case 0:
                home.setActivated(true);
                msg.setActivated(false);
                mine.setActivated(false);
                vp.setCurrentItem(0, false);
                UMHelper.getInstance().post("home");
                break;
            case 1:
                home.setActivated(false);
                msg.setActivated(true);
                mine.setActivated(false);
                vp.setCurrentItem(1, false);
                UMHelper.getInstance().post("msg");
                break;
            case 2:
                home.setActivated(false);
                msg.setActivated(false);
                mine.setActivated(true);
                vp.setCurrentItem(2, false);
                UMHelper.getInstance().post("mine");
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab first calls ChatRoomListFragment.hide, then switches through updateView with
        // the matching index.
        switch (v.getId()) {
            case R.id.activity_main_home:
                ChatRoomListFragment.hide();
                home.setActivated(true);
                msg.setActivated(false);
                mine.setActivated(false);
                updateView(0);
                break;
            case R.id.activity_main_msg:
                ChatRoomListFragment.hide();
                home.setActivated(false);
                msg.setActivated(true);
                mine.setActivated(false);
                updateView(1);
                break;
            case R.id.activity_main_mine:
                ChatRoomListFragment.hide();
                home.setActivated(false);
                msg.setActivated(false);
                mine.setActivated(true);
                updateView(2);
                // The profile tab is still shown when no user is held, and a login prompt is
                // added; confirming it finishes this activity before login starts.
                if (null == UserHolder.getInstance().getCurrentUserInfo()) {
                    DialogUtil.showDialogTheme3(this, "您还没有进行登录哦~", "立即登录", "取消", new DialogUtil.DialogCallback() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            finish();
                            LoginActivity.goToLoginActivity(MainActivity.this);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the fragments are asked to refresh through the bus, and the unread
        // message count is updated.
        MyApplication.getInstance().getEventBus().post(new RefreshMainActivityFragmentEvent());
        // 收到关闭事件后需要跳转到第一个Tab
        if (needToJumpToFirstTab) {
            // The switch waits for onResume so that it happens once this screen is visible again,
            // and then the flag is reset.
            updateView(0);
            needToJumpToFirstTab = false;
        }
        DemoHelper.getInstance().updateUnreadMessageCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed before the activity goes away, and unregistering before
        // super.onDestroy stops further events from reaching it.
        if (signDialog != null) signDialog.dismiss();
        if (invitionCodeDialog != null) invitionCodeDialog.dismiss();
        DialogUtil.closeDialogTheme3();
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseActivityEvent event) {
        // Only events whose target tag equals TAG set the flag; others are ignored.
        if (TAG.equals(event.getTargetTag())) {
            needToJumpToFirstTab = true;
        }
    }

    @Override
    public void onBackPressed() {
        //处理返回键是否隐藏popwindow
        if (popupWindow != null && popupWindow.isShowing()) {
            // The superclass is not called, so Back only dismisses a registered popup that is
            // showing.
            popupWindow.dismiss();
        }
    }

    /**
     * 返回键popwindow是否隐藏
     */
    public void setOnBackIntercept(PopupWindow distanceset_show_q) {
        // Only one popup is tracked; a later call replaces the earlier one.
        this.popupWindow = distanceset_show_q;
    }
}
