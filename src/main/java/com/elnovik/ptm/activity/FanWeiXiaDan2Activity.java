/*
 * Waits for other users to answer a range order passed in under ORDER, showing a countdown and the
 * list of responders. A missing order closes the screen. Otherwise the views are built, a
 * five-minute countdown starts from the order's creation time, and the activity registers on the
 * app EventBus. onStart, pull-to-refresh, load-more and RefreshUserListEvent all call getData,
 * which replaces the whole PageBean with the server list. Picking a responder completes the order
 * and offers to open the room from MainActivity. The title-bar button cancels the order. onDestroy
 * cancels the timer and unregisters.
 */
package com.elnovik.ptm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.FanWeiXiaDan2Adapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.gameplayorderresource.GameRangeOrder;
import com.elnovik.ptm.bean.userlistresource.UserInfoListResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.RefreshUserListEvent;
import com.elnovik.ptm.helpers.SystemTimeHelper;
import com.elnovik.ptm.service.GamePlayOrderResourceService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserListResourceService;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as click listener, as the adapter's choose callback and as the list's refresh/load-more
 * listener.
 */
public class FanWeiXiaDan2Activity extends BaseActivity implements View.OnClickListener,FanWeiXiaDan2Adapter.FanWeiXiaDan2Listener, WaterDropListView.IWaterDropListViewListener {

    //Data
    private PageBean<UserInfo> userInfoPageBean;
    /**
     * Every method after onCreate assumes this is non-null, because a null order ends the activity
     * there.
     */
    private GameRangeOrder mGameRangeOrder;
    //订单时间倒计时
    private OrderTimeCount mOrderTimeCount;

    /**
     * Intent extra key; its value must deserialize to a GameRangeOrder.
     */
    public static final String ORDER = "ORDER";


    //View
    private TextView activity_fanweixiadan_2_minutes;
    private TextView activity_fanweixiadan_2_seconds;
    private WaterDropListView activity_fanweixiadan_2_lv;
    private FanWeiXiaDan2Adapter mFanWeiXiaDan2Adapter;

    /**
     * Milliseconds before the list's refresh or load-more indicator is stopped. The delay is fixed
     * and does not wait for the request.
     */
    private final int ANIMATION_TIME = 2000;
    private final int STOP_REFRESH = 0;
    private final int STOP_LOAD_MORE = 1;
    /**
     * Delayed STOP_REFRESH and STOP_LOAD_MORE messages stop the matching list indicator; any other
     * message is ignored.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    activity_fanweixiadan_2_lv.stopRefresh();
                    break;
                case STOP_LOAD_MORE:
                    activity_fanweixiadan_2_lv.stopLoadMore();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper finds an entry by userId. With ids A, B, C, searching for B gives 1; a
        // missing id gives -1.
        userInfoPageBean = new PageBean<>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<UserInfo>() {
            @Override
            public int getPosition(List<UserInfo> list, UserInfo userinfo) {
                int result = -1;
                try {
                    for (int i = 0; i < list.size(); i++) {
                        UserInfo ui = list.get(i);
                        // A null userId on either side never matches, so such users can't be
                        // located and the result stays -1.
                        if (ui.getUserId() != null && userinfo.getUserId() != null) {
                            if (userinfo.getUserId().equals(ui.getUserId())) {
                                result = i;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                return result;
            }
        });

        try {
            // A missing extra leaves the order null, and so does a failed cast, since the
            // exception is only logged. Either way the null check below closes the screen.
            mGameRangeOrder = (GameRangeOrder) getIntent().getSerializableExtra(ORDER);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        if (mGameRangeOrder == null) {
            DialogUtil.showToast(this, "订单异常");
            finish();
        } else {
            initView();
            initEvent();
            initData();

            // Registration happens only on the valid path. After it, onEvent receives
            // RefreshUserListEvent on the main thread.
            MyApplication.getInstance().getEventBus().register(this);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_fanweixiadan_2);
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("陪我玩");
        TextView cancel = (TextView) findViewById(R.id.layout_daohanglan_right);
        cancel.setText("取消订单");

        activity_fanweixiadan_2_minutes = (TextView) findViewById(R.id.activity_fanweixiadan_2_minutes);
        activity_fanweixiadan_2_seconds = (TextView) findViewById(R.id.activity_fanweixiadan_2_seconds);
        activity_fanweixiadan_2_lv = (WaterDropListView) findViewById(R.id.activity_fanweixiadan_2_lv);
        // refreshView only calls notifyDataSetChanged, so list updates depend on this adapter
        // reading the PageBean's data set.
        mFanWeiXiaDan2Adapter = new FanWeiXiaDan2Adapter(this, userInfoPageBean.getDataSet(), this);
        activity_fanweixiadan_2_lv.setAdapter(mFanWeiXiaDan2Adapter);
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        activity_fanweixiadan_2_lv.setWaterDropListViewListener(this);
        findViewById(R.id.layout_daohanglan_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancelOrder();
            }
        });
    }

    private void notifyCancelOrder() {
        // Only the confirm button leads to cancelOrder; dismissing the dialog leaves the order
        // untouched.
        DialogUtil.showDialogTheme3(this, "是否取消订单",
                "确定", "取消", false, true, new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        cancelOrder();
                    }
                });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        GamePlayOrderResourceService gamePlayOrderResourceService = new GamePlayOrderResourceService();
        // Success and failure both close the screen; failure also shows the server's message.
        gamePlayOrderResourceService.deleteUserCloseRangeOrder(mGameRangeOrder.getId(), new SimpleServiceCallBack<Object>() {
            @Override
            public void onStart() {
                showProgressDialog(FanWeiXiaDan2Activity.this, "请稍后", false, true);
            }

            @Override
            public void onSuccess(Object o) {
                closeProgressDialog();
                finish();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                DialogUtil.showToast(FanWeiXiaDan2Activity.this, showMessage);
                finish();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the back button arrives here; the cancel button has its own listener in initEvent.
        switch (view.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            //订单倒计时 5分钟
            long lastTime = SystemTimeHelper.getInstance().getSystemTime() - mGameRangeOrder.getCreateTime();
            long remainderTime = 300 * 1000 - lastTime;
            LogUtil.d("lastTime:" + lastTime);
            LogUtil.d("remainderTime:" + remainderTime);
            if (remainderTime < 0) {
                remainderTime = 0;
            }
            if (remainderTime > 300 * 1000) {
                remainderTime = 300 * 1000;
            }
            // Ticks once a second. A remaining time of 0 goes straight to onFinish.
            mOrderTimeCount = new OrderTimeCount(remainderTime, 1000);
            mOrderTimeCount.start();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the list reloads each time the screen
        // becomes visible. Only this call passes true, which shows the blocking progress dialog.
        getData(true);
    }

    /**
     * 取得列表接单者信息
     */
    private void getData(final boolean isInit) {
        UserListResourceService userListResourceService = new UserListResourceService();
        userListResourceService.getGetUserListByRangeOrder(mGameRangeOrder.getId(), new SimpleServiceCallBack<UserInfoListResult>() {
            @Override
            public void onStart() {
                // Later reloads rely on the list's own indicator, yet onSuccess and onFailed still
                // call closeProgressDialog every time.
                if (isInit) {
                    showProgressDialog(FanWeiXiaDan2Activity.this, "请稍等...", false, false);
                }
            }

            @Override
            public void onSuccess(UserInfoListResult userInfoListResult) {
                closeProgressDialog();
                try {

                    // Replaces the whole list instead of appending a page. setHasNextPage(false)
                    // makes refreshView turn load-more off.
                    userInfoPageBean.clear();
                    userInfoPageBean.addAll(userInfoListResult.getUserInfoResults());
                    userInfoPageBean.setHasNextPage(false);
                    refreshView();

                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                switch (responseCode) {
                    case 1001:
                        //账号过期
                        Intent intent = new Intent();
                        intent.setClass(FanWeiXiaDan2Activity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        DialogUtil.showToast(FanWeiXiaDan2Activity.this, showMessage);
                        break;
                }
            }
        });
    }

    private void refreshView() {
        //判断是否还有下一页

        if (userInfoPageBean.isHasNextPage()) {
            // getData always sets hasNextPage to false, so each successful fetch leaves load-more
            // disabled.
            activity_fanweixiadan_2_lv.setPullLoadEnable(true);
        } else {
            activity_fanweixiadan_2_lv.setPullLoadEnable(false);
        }

        mFanWeiXiaDan2Adapter.notifyDataSetChanged();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        getData(false);
        // The indicator stops after ANIMATION_TIME whether the request has finished or failed.
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    /**
     * 上拉更多
     */
    @Override
    public void onLoadMore() {
        // Load-more fetches the same full list as a refresh; no page offset is sent.
        getData(false);
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    /**
     * 订单时间倒计时
     */
    class OrderTimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public OrderTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // For 185000 ms left: minutes is 3 and seconds is 185 minus 180, so 5. Seconds
                // show without zero padding.
                long minutes = millisUntilFinished / 1000 / 60;
                long seconds = millisUntilFinished / 1000 - minutes * 60;
                activity_fanweixiadan_2_minutes.setText(String.valueOf(minutes));
                activity_fanweixiadan_2_seconds.setText(String.valueOf(seconds));
            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            // Runs when the countdown reaches zero, including at once when the remaining time was
            // clamped to 0.
            watiTimeOut();
        }
    }

    /**
     * 等待订单超时
     */
    private void watiTimeOut() {
        //都没接单 超时了
    }


    @Override
    public void onChoose(int position) {
        // A user who is not signed in is offered login and nothing is sent. Otherwise the order is
        // completed with the chosen responder.
        if (UserHolder.getInstance().getCurrentUserInfo() == null) {
            DialogUtil.showDialogTheme3(this, "您还没有进行登录哦~", "立即登录", "取消", new DialogUtil.DialogCallback() {
                @Override
                public void onOk(DialogInterface dialog) {
                    Intent intent = new Intent(FanWeiXiaDan2Activity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // The adapter position is used directly as the PageBean index, so it must match the
            // data set the adapter shows.
            UserInfo userInfo = userInfoPageBean.get(position);
            GamePlayOrderResourceService gamePlayOrderResourceService = new GamePlayOrderResourceService();

            // Sends this order's id together with the chosen responder's userId.
            gamePlayOrderResourceService.deleteCompleteGameRangeOrder(mGameRangeOrder.getId(), userInfo.getUserId(), new SimpleServiceCallBack<Object>() {
                @Override
                public void onStart() {
                    showProgressDialog(FanWeiXiaDan2Activity.this, "操作中...", false, false);
                }

                @Override
                public void onSuccess(Object object) {
                    closeProgressDialog();
                    // Success does not reload the list; it goes straight to the room prompt.
                    onOrderStart();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    closeProgressDialog();
                    // 1001 opens login and the insufficient-balance code opens recharge; both
                    // leave this screen open. Other codes show the server message.
                    switch (responseCode) {
                        case 1001:
                            //账号过期
                            Intent intent = new Intent(FanWeiXiaDan2Activity.this, LoginActivity.class);
                            startActivity(intent);
                            break;
                        // INSUFFICIENT_BALANCE opens the recharge screen instead of showing a toast.
                        case DingDanZhiFuActivity.INSUFFICIENT_BALANCE:
                            //余额不足
                            Intent rechargeIntent = new Intent(FanWeiXiaDan2Activity.this, RechargeActivity.class);
                            startActivity(rechargeIntent);
                            break;
                        default:
                            DialogUtil.showToast(FanWeiXiaDan2Activity.this, showMessage);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 订单生效
     */
    private void onOrderStart() {
        // The dialog cannot be dismissed by tapping outside. Cancel closes this screen. OK opens
        // MainActivity with the order's room short id and then closes.
        DialogUtil.showDialogTheme3(this, "订单生效，进入开黑房间", "确定", "取消", false, false, new DialogUtil.DialogCallback() {
            @Override
            protected void onCancel(DialogInterface dialog) {
                finish();
            }

            @Override
            public void onOk(DialogInterface dialog) {
                //跳转到首页 自动进入房间
                Intent intent = new Intent(FanWeiXiaDan2Activity.this, MainActivity.class);
                // The room short id travels under the extra key "AUTO_GO_TO_ROOM_ACTIVITY_ID".
                intent.putExtra("AUTO_GO_TO_ROOM_ACTIVITY_ID", mGameRangeOrder.getRoomShortId());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOrderTimeCount != null) {
            // Cancelling stops further onTick and onFinish calls once the views are being torn
            // down.
            mOrderTimeCount.cancel();
        }
        // Pairs with the register call in onCreate.
        MyApplication.getInstance().getEventBus().unregister(this);
    }

    /**
     * 刷新接单者列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RefreshUserListEvent refreshUserListEvent) {
        LogUtil.d("刷新接单者列表");
        // Event-driven reloads pass false, so no blocking dialog is shown.
        getData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags hooks: onResume and onPause are reported in pairs, and every touch is forwarded
        // before normal dispatch.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
