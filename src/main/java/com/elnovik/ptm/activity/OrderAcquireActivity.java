/*
 * Shows the orders that can be grabbed and lets the user grab one. onCreate builds a PageBean that
 * matches orders by id, then initView binds an OrderAcquireAdapter to that bean's data set and
 * starts a refresh. refreshData replaces the bean's contents with the server's assignable orders
 * and toggles an empty-state reminder. Tapping an order posts an acquire request; on success the
 * order is handed to OrderChatRoomActivity. The activity listens on the EventBus only while
 * resumed, and a GotNewOrder event shows a hint rather than reloading.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseWDLActivity;
import com.elnovik.ptm.adapter.OrderAcquireAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.bean.orders.OrderAcquireResult;
import com.elnovik.ptm.bean.orders.OrdersResult;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedOrderService;
import com.elnovik.ptm.socket.bean.receive.GotNewOrder;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抢单页面
 */
public class OrderAcquireActivity extends BaseWDLActivity implements View.OnClickListener, OrderAcquireAdapter
        .IOnListener, WaterDropListView.IWaterDropListViewListener {

    private PageBean<Order> mPageBean;
    private OrderAcquireAdapter orderAcquireAdapter;
    private LinearLayout remindLin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper finds an order's index by comparing ids: for ids [5, 7, 9] and an order with
        // id 7 it returns 1. A null list, null order, null id or no match gives -1.
        mPageBean = new PageBean<Order>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<Order>() {
            @Override
            public int getPosition(List<Order> list, Order order) {
                int result = -1;
                if (list != null && order != null && order.getId() != null) {
                    for (int i = 0; i < list.size(); i++) {
                        Order candidate = list.get(i);
                        // The id is a reference type (it is null-checked), so equals compares
                        // values where == would compare identity.
                        if (candidate != null && candidate.getId() != null && candidate.getId().equals(order.getId())) {
                            result = i;
                            break;
                        }
                    }
                }
                return result;
            }
        });
        // This order matters: mPageBean must exist before initView builds the adapter over its
        // data set, and initView assigns wdl before initEvent uses it.
        initView();
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        wdl.setWaterDropListViewListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_order_acquire);
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("抢单");
        // wdl is not declared in this class; it is an inherited field assigned here.
        wdl = (WaterDropListView) findViewById(R.id.activity_order_acquire_wlv);
        remindLin = (LinearLayout) findViewById(R.id.remindLin);
        // The adapter is given mPageBean.getDataSet() once, and refreshView only calls
        // notifyDataSetChanged, so the list depends on that data set reflecting later clear and
        // addAll calls.
        orderAcquireAdapter = new OrderAcquireAdapter(this, mPageBean.getDataSet(), this);
        wdl.setAdapter(orderAcquireAdapter);
        // Paging is off: everything arrives in one request, refreshData marks no next page, and
        // loadMoreData does nothing.
        wdl.setPullLoadEnable(false);
        wdl.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
        }

    }

    @Override
    public void onClick(Order order) {
        // An order without an id is treated as expired, so no request is sent.
        if (order != null && order.getId() != null) {
            acquireOrder(String.valueOf(order.getId()));
        } else {
            DialogUtil.showToast(this, "该订单已失效");
        }
    }

    private void acquireOrder(String orderId) {
        showProgressDialog(this, "操作中...", false, false);
        // A successful response without an order only closes the dialog; only a non-null order
        // opens the chat room (ORDER_INFO extra) and closes this screen.
        new GeneratedOrderService().postAcquireOrder(this, orderId, new SimpleServiceCallBack<OrderAcquireResult>() {
            @Override
            public void onSuccess(OrderAcquireResult orderAcquireResult) {
                closeProgressDialog();
                if (orderAcquireResult != null && orderAcquireResult.getOrder() != null) {
                    DialogUtil.showToast(OrderAcquireActivity.this, "抢单成功");
                    Intent intent = new Intent(OrderAcquireActivity.this, OrderChatRoomActivity.class);
                    intent.putExtra("ORDER_INFO", orderAcquireResult.getOrder());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                // Codes 403 and 1001 both close this screen and go to login; any other code only
                // shows a toast.
                switch (responseCode) {
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(OrderAcquireActivity.this);
                        break;
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(OrderAcquireActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(OrderAcquireActivity.this, "抢单失败");
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    private void refreshView() {
        orderAcquireAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
        showProgressDialog(this, "加载中...", false, false);
        new GeneratedOrderService().getAssignableOrders(this, new SimpleServiceCallBack<OrdersResult>() {
            @Override
            public void onSuccess(OrdersResult ordersResult) {
                closeProgressDialog();
                // If ordersResult is null, getList throws and the exception is only logged.
                // Because clear has already run, the bean is left empty but the adapter is not
                // notified.
                try {
                    mPageBean.clear();
                    mPageBean.addAll(ordersResult.getList());
                    // The whole list comes back in one response, so there is never a further page.
                    mPageBean.setHasNextPage(false);
                    refreshView();
                    // The reminder layout is shown only when no orders came back.
                    if (mPageBean.size() < 1) {
                        remindLin.setVisibility(View.VISIBLE);
                    } else {
                        remindLin.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                switch (responseCode) {
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(OrderAcquireActivity.this);
                        break;
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(OrderAcquireActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(OrderAcquireActivity.this, "加载失败");
                        break;
                }
            }
        });
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means GotNewOrder events are
        // received only while this screen is in the foreground.
        MyApplication.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GotNewOrder event) {
        DialogUtil.showToast(this, "有新的订单，请下拉刷新!");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen from another activity triggers a refresh through onRefresh.
        onRefresh();
    }

}
