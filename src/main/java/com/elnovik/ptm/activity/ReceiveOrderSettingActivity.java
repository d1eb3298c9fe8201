/*
 * Shows the current user's order-taking dashboard (avatar, nickname, score, order count,
 * withdrawable amount) plus at most one in-progress order, loaded from GeneratedOrderService.
 * initData fetches the data and refreshView copies it into the views, the list backing mData and
 * the orderInfoResult field. The withdraw button reads that field. initData runs from onCreate and
 * again from every onResume, so the first display loads twice and each return to the foreground
 * reloads. Tapping the listed order either runs the confirm/reject flow through
 * DirectionalOrderFromUser or opens the order's chat room.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.adapter.ReceiveOrderSettingAdapter;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.bean.orders.OrderInfoResult;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedOrderService;
import com.elnovik.ptm.socket.bean.receive.DirectionalOrderFromUser;
import com.elnovik.ptm.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * 接单设置主界面
 */

public class ReceiveOrderSettingActivity extends BaseActivity implements View.OnClickListener, ReceiveOrderSettingAdapter.IOnListener {

    /**
     * mData is handed to the adapter at construction; refreshView clears and refills it in place,
     * then calls notifyDataSetChanged so the ListView redraws.
     */
    private ReceiveOrderSettingAdapter mAdapter;
    private List<Order> mData = new ArrayList<>();

    private TextView activity_receive_order_setting_score;

    private TextView activity_receive_order_setting_num;
    private TextView activity_receive_order_setting_tx_tv;
    private ListView activity_receive_order_setting_lv;
    private ImageView activity_receive_order_setting_start;

    /**
     * Last successful server result, or null until the first load finishes; the withdraw click
     * does nothing while it is null.
     */
    private OrderInfoResult orderInfoResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it calls setContentView and creates mAdapter, which initEvent's
        // findViewById calls and refreshView depend on.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_receive_order_setting);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("接单设置");
        // The avatar loads only when a user exists and the photo URL is non-empty; otherwise the
        // layout's default image stays. dontAnimate skips Glide's fade-in.
        if (UserHolder.getInstance().getCurrentUserInfo() != null && !TextUtils.isEmpty(UserHolder.getInstance().getCurrentUserInfo().getPhotoUrl())) {
            RequestOptions options = new RequestOptions()
                    .dontAnimate();
            Glide.with(this)
                    .load(UserHolder.getInstance().getCurrentUserInfo().getPhotoUrl())
                    .apply(options)
                    .into((ImageView) findViewById(R.id.activity_receive_order_setting_avatar));
        }

        if (UserHolder.getInstance().getCurrentUserInfo() != null) {
            ((TextView) findViewById(R.id.activity_receive_order_setting_name)).setText(UserHolder.getInstance().getCurrentUserInfo().getNickName());
        }
        activity_receive_order_setting_score = (TextView) findViewById(R.id.activity_receive_order_setting_score);
        activity_receive_order_setting_num = (TextView) findViewById(R.id.activity_receive_order_setting_num);
        activity_receive_order_setting_tx_tv = (TextView) findViewById(R.id.activity_receive_order_setting_tx_tv);
        activity_receive_order_setting_lv = (ListView) findViewById(R.id.activity_receive_order_setting_lv);
        mAdapter = new ReceiveOrderSettingAdapter(ReceiveOrderSettingActivity.this, mData, this);
        activity_receive_order_setting_lv.setAdapter(mAdapter);
        activity_receive_order_setting_start = (ImageView) findViewById(R.id.activity_receive_order_setting_start);

    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        findViewById(R.id.activity_receive_order_setting_start).setOnClickListener(this);
        findViewById(R.id.activity_receive_order_setting_tx_ll).setOnClickListener(this);
        findViewById(R.id.activity_receive_order_setting_qbdd_ll).setOnClickListener(this);

    }

    /**
     * Handles the top-bar and header clicks; any exception thrown while starting an activity is
     * logged instead of crashing the screen.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.layout_daohanglan_fanhui:
                    finish();
                    break;
                case R.id.activity_receive_order_setting_tx_ll://提现
                    // Withdrawal needs a loaded result with a non-null total amount, which is
                    // passed on as the withdrawable amount; before the first load the tap is
                    // silently ignored.
                    if (orderInfoResult != null && orderInfoResult.getTotalAmount() != null) {
                        Intent intent = new Intent(this, ImposterWithdrawActivity.class);
                        intent.putExtra("WITHDRAWABLE_AMOUNT", orderInfoResult.getTotalAmount());
                        startActivity(intent);
                    }
                    break;
                case R.id.activity_receive_order_setting_qbdd_ll://全部订单
                    Intent intent = new Intent(this, OrderListWebViewActivity.class);
                    // CLEAR_TOP reuses an order-list screen already in the task and closes
                    // anything above it instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("URL", UrlConstant.IMPOSTER_ORDERS);
                    intent.putExtra("TITLE", "订单列表");
                    startActivity(intent);
                    break;
                case R.id.activity_receive_order_setting_start://开始
                    Intent intent1 = new Intent(this, OrderAcquireActivity.class);
                    startActivity(intent1);
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Row callback from the adapter. An order needs a room id to be usable; without one, or with a
     * null order, only a toast is shown.
     */
    @Override
    public void onClick(Order order) {

        if (order != null && order.getRoomId() != null) {
            // Orders still awaiting this user's confirmation go through the accept/reject flow. On
            // accept failure, reject success or reject failure the data is reloaded, so the row
            // matches the server state.
            if (order.statusOrderWaiting4ImposterConfirm()) {
                DirectionalOrderFromUser.process(ReceiveOrderSettingActivity.this, order, new DirectionalOrderFromUser.Hook() {
                    @Override
                    public void onAcceptFailed() {
                        initData();
                    }

                    @Override
                    public void onRejectSucceed() {
                        initData();
                    }

                    @Override
                    public void onRejectFailed() {
                        initData();
                    }
                });
            } else {
                Intent intent = new Intent(ReceiveOrderSettingActivity.this, OrderChatRoomActivity.class);
                intent.putExtra("ORDER_INFO", order);
                // SINGLE_TOP together with CLEAR_TOP brings an existing chat-room instance to the
                // front and delivers this intent to it, rather than creating a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            DialogUtil.showToast(ReceiveOrderSettingActivity.this, "房间信息异常");
        }
    }

    /**
     * No request is made when no user is signed in, and the screen then keeps its empty state.
     */
    private void initData() {
        if (UserHolder.getInstance().getCurrentUserInfo() != null) {
            String uid = UserHolder.getInstance().getCurrentUserInfo().getUserId();
            new GeneratedOrderService().getGetCurrentOrderByUid(ReceiveOrderSettingActivity.this, uid, new SimpleServiceCallBack<OrderInfoResult>() {
                @Override
                public void onFailed(int statusCode, String showMessage, String detailMessage) {
                    // Status 403 and 1001 both close this screen and send the user to login; any
                    // other failure only shows the server's message.
                    switch (statusCode) {
                        case 403:
                            finish();
                            LoginActivity.goToLoginActivity(ReceiveOrderSettingActivity.this);
                            break;
                        case 1001:
                            finish();
                            LoginActivity.goToLoginActivity(ReceiveOrderSettingActivity.this);
                            break;
                        default:
                            DialogUtil.showToast(ReceiveOrderSettingActivity.this, showMessage);
                            break;
                    }
                }

                @Override
                public void onSuccess(final OrderInfoResult orderInfoResult) {
                    refreshView(orderInfoResult);
                }
            });
        }

    }

    /**
     * Exceptions while binding, such as a null result, are caught and logged, leaving the views as
     * they were.
     */
    private void refreshView(OrderInfoResult orderInfoResult) {
        try {
            this.orderInfoResult = orderInfoResult;
            // The score row's parent is only shown once a total is present; it is never hidden
            // again here.
            if (orderInfoResult.getTotal() != null) {
                activity_receive_order_setting_score.setText(String.valueOf(orderInfoResult.getScore()));
                ((View) activity_receive_order_setting_score.getParent()).setVisibility(View.VISIBLE);
            }
            activity_receive_order_setting_num.setText(orderInfoResult.getTotal() == null ? "" : String.valueOf(orderInfoResult.getTotal()));
            activity_receive_order_setting_tx_tv.setText(orderInfoResult.getTotalAmount() == null ? "" : String.valueOf(orderInfoResult.getTotalAmount()));
            // The list is rebuilt on every refresh, so it holds at most the single current order.
            mData.clear();
            if (orderInfoResult.getOrder() != null) {
                // Only matched, marked-ready or awaiting-confirmation orders are listed, and the
                // start button is then hidden. Any other status, or no order, leaves the list
                // empty and shows the start button instead.
                if (orderInfoResult.getOrder().statusOrderMatched()
                        || orderInfoResult.getOrder().statusOrderMarkedReady()
                        || orderInfoResult.getOrder().statusOrderWaiting4ImposterConfirm()) {
                    mData.add(orderInfoResult.getOrder());
                    activity_receive_order_setting_start.setVisibility(View.GONE);
                } else {
                    activity_receive_order_setting_start.setVisibility(View.VISIBLE);
                }
            } else {
                activity_receive_order_setting_start.setVisibility(View.VISIBLE);
            }

            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            LogUtil.e("", ex);
        }
    }

    /**
     * Reloads every time the screen returns to the foreground, for example after the chat room or
     * the withdraw screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
