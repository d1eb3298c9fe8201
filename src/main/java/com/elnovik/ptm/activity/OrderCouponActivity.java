/*
 * Lists the coupons that can be used on one order, whose id comes from the ORDERID int extra. When
 * that extra is missing or 0, the activity shows a toast and closes. Otherwise getData requests
 * the coupons. Its success callback fills couponList, switches the no-data layout, and calls
 * setView, which builds the adapter once and later only notifies it. Pull-to-refresh and onRestart
 * both show the progress dialog and call getData again.
 */
package com.elnovik.ptm.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.adapter.CouponListAdapter;
import com.elnovik.ptm.bean.wallet.Coupon;
import com.elnovik.ptm.bean.wallet.OrderCouponListResult;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedUserService;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * 订单可用优惠券列表
 */
public class OrderCouponActivity extends BaseActivity implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    private View back;
    private WaterDropListView listView;

    private CouponListAdapter adapter;
    private List<Coupon> couponList;
    private LinearLayout noDataLay;
    /* 优惠券能不能点 */
    private Boolean canClick = false;
    /**
     * Boxed Integer: 0 is the default when the ORDERID extra is absent.
     */
    private Integer orderId = 0;
    private ImageView goInviteIv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        // The progress dialog opens before the extra is checked; on the load path, setView or
        // onFailed closes it.
        showProgressDialog(getPageContext(), "加载中", false, false);
        // canClick must be set before setView, because its value is passed once to the
        // CouponListAdapter constructor.
        canClick = true;
        orderId = getIntent().getIntExtra("ORDERID", 0);
        // equals autoboxes 0 and compares values, so a missing extra ends here.
        if (orderId.equals(0)) {
            DialogUtil.showToast(this, "网络繁忙");
            finish();
        } else {
            initView();
            initEvent();
            getData();
        }
    }

    private void initView() {
        back = findViewById(R.id.layout_daohanglan_fanhui);
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("我的优惠券");
        listView = (WaterDropListView) findViewById(R.id.lv);
        listView.setPullLoadEnable(false);
        listView.setSelector(new ColorDrawable());
        noDataLay = (LinearLayout) findViewById(R.id.noDataLay);
        goInviteIv = (ImageView) findViewById(R.id.goInviteIv);
    }

    private void initEvent() {
        back.setOnClickListener(this);
        listView.setWaterDropListViewListener(this);
    }


    private void getData() {
        // The id is sent as a string, for example 42 becomes "42".
        new GeneratedUserService().getOrderCouponList(this, orderId + "",
                new ServiceCallBack<OrderCouponListResult>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailed(int statusCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        // 403 and 1001 close the screen and open login; other codes stop the
                        // list's refresh animation and show a toast.
                        switch (statusCode) {
                            case 403:
                                finish();
                                LoginActivity.goToLoginActivity(OrderCouponActivity.this);
                                break;
                            case 1001:
                                finish();
                                LoginActivity.goToLoginActivity(OrderCouponActivity.this);
                                break;
                            default:
                                listView.stopRefresh();
                                DialogUtil.showToast(getPageContext(), "获取失败");
                                break;
                        }
                    }

                    @Override
                    public void onLoading(long current, long total) {
                    }

                    @Override
                    public void onSuccess(OrderCouponListResult couponListResult) {
                        List<Coupon> coupons = couponListResult.getCoupons();
                        // On the first load the adapter is null, so couponList takes the returned
                        // list itself. Later loads clear and refill that same list in place,
                        // because the adapter was built over it. For example, three coupons on the
                        // first load, then two on refresh: the list is cleared, two are added, and
                        // setView notifies.
                        if (adapter != null && couponList != null) {
                            couponList.clear();
                            if (coupons != null) {
                                couponList.addAll(coupons);
                            }
                        } else {
                            couponList = coupons;
                        }
                        // An empty or null result shows the no-data layout; setView runs in both
                        // branches so the dialog and refresh animation are always ended.
                        if (couponList == null || couponList.size() < 1) {
                            noDataLay.setVisibility(View.VISIBLE);
                            setView();
                        } else {
                            noDataLay.setVisibility(View.GONE);
                            setView();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    private void setView() {
        // When couponList is null the adapter is left untouched, but the dialog is still closed
        // and the refresh stopped below.
        if (couponList != null) {
            if (adapter == null) {
                adapter = new CouponListAdapter(getPageContext(), couponList, R.layout.adapter_coupon,
                        canClick, this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        closeProgressDialog();
        listView.stopRefresh();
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
    public void onRefresh() {
        showProgressDialog(getPageContext(), "加载中", false, false);
        getData();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgressDialog(getPageContext(), "加载中", false, false);
        getData();
    }
}
