/*
 * Shows an order's details and price before payment, then hands the order to OrderPayActivity. The
 * order arrives either as a serialized OrderCreateResult extra, which stays editable, or is
 * fetched by id, in which case canAlterOrder is cleared and the yhq and fcx rows are locked. Once
 * the order is present, initView, initEvent and initData must run in that order, because the
 * listeners and initData use the views that initView looks up. Each later change (a coupon
 * returned from OrderCouponActivity, a choice in SelectInsureDialog) mutates orderCreateResult and
 * calls initData again, which refills the rows and re-queries the payable total through
 * queryPrice. Other screens can close this one by posting a CloseActivityEvent whose target tag
 * equals TAG.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.orders.Service;
import com.elnovik.ptm.bean.wallet.Coupon;
import com.elnovik.ptm.bean.wallet.PriceResult;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.helpers.OrderInfoHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedOrderService;
import com.elnovik.ptm.service.v2.GeneratedUserService;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.SelectInsureDialog;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单信息
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key holding the order id as a String; onCreate reads it with getStringExtra, so an int
     * extra under this key is not found.
     */
    public static final String ORDER_ID = "ORDER_ID";
    /**
     * Extra key for a serialized OrderCreateResult; it is checked before ORDER_ID, so it wins when
     * both are present.
     */
    public static final String ORDER_INFO = "ORDER_INFO";
    /**
     * Full class name, compared with the target tag of incoming CloseActivityEvents in onEvent.
     */
    public static final String TAG = OrderInfoActivity.class.getName();
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView jushuTv;
    private TextView danjiaTv;
    private TextView yhq;
    private TextView fcx;
    private TextView yh;
    private TextView zj;
    private TextView yfje;
    private TextView zhifuTv;
    private View quZhifu;
    private OrderCreateResult orderCreateResult;
    /**
     * Stays true when the order came in as ORDER_INFO; set false when it is loaded by id, which
     * disables the yhq and fcx clicks and labels both rows as unavailable.
     */
    private boolean canAlterOrder = true;
    /**
     * Created on the first fcx click and reused afterwards, so it keeps the prices and content
     * from that first click.
     */
    private SelectInsureDialog selectInsureDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The passed-in order is used directly, without a network call.
        if (getIntent().getSerializableExtra(ORDER_INFO) != null) {//下单界面过来的
            orderCreateResult = (OrderCreateResult) getIntent().getSerializableExtra(ORDER_INFO);
            initView();
            initEvent();
            initData();
        } else if (getIntent().getStringExtra(ORDER_ID) != null) {//支付失败重试过来的
            // No layout is set here; it is only inflated once the fetch succeeds, so the screen
            // has no content until then.
            getOrderInfo(getIntent().getStringExtra(ORDER_ID));
        } else {
            // With neither extra there is nothing to show, so the activity closes and returns
            // before registering with the event bus.
            finish();
            return;
        }
        // Registration happens even while the getOrderInfo request is still pending; onDestroy
        // unregisters.
        MyApplication.getInstance().getEventBus().register(this);
    }

    /**
     * Must run after initView, because yhq, fcx and quZhifu are null until then.
     */
    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        yhq.setOnClickListener(this);
        fcx.setOnClickListener(this);
        quZhifu.setOnClickListener(this);
    }

    private void getOrderInfo(String orderId) {
        showProgressDialog(this, "加载中...", false, false);
        // On success the fetched order replaces orderCreateResult and the same init sequence as
        // the extra path runs.
        new GeneratedOrderService().postToPay(this, orderId, new SimpleServiceCallBack<OrderCreateResult>() {
            @Override
            public void onSuccess(OrderCreateResult orderDetail) {
                closeProgressDialog();
                if (orderDetail != null) {
                    orderCreateResult = orderDetail;
                    // Cleared before initData so that the first fill already shows the locked
                    // labels.
                    canAlterOrder = false;
                    initView();
                    initEvent();
                    initData();
                } else {
                    DialogUtil.showToast(OrderInfoActivity.this, "加载失败");
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                // Codes 403 and 1001 close this screen and open the login screen; any other
                // failure only shows a toast and leaves the screen empty.
                switch (responseCode) {
                    case 403:
                    case 1001:
                        OrderInfoActivity.this.finish();
                        LoginActivity.goToLoginActivity(OrderInfoActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(OrderInfoActivity.this, "加载失败");
                        break;
                }
            }
        });
    }

    private void initView() {
        // The layout is inflated here rather than in onCreate so the id path can wait for its data
        // before showing anything.
        setContentView(R.layout.activity_n_dingdanxinxi);
        TextView titleTv = (TextView) findViewById(R.id.layout_daohanglan_title);
        titleTv.setText("订单信息");
        label1 = (TextView) findViewById(R.id.activity_n_dingdanxinxi_label1);
        label2 = (TextView) findViewById(R.id.activity_n_dingdanxinxi_label2);
        label3 = (TextView) findViewById(R.id.activity_n_dingdanxinxi_label3);
        label4 = (TextView) findViewById(R.id.activity_n_dingdanxinxi_label4);
        jushuTv = (TextView) findViewById(R.id.activity_n_dingdanxinxi_jushu);
        danjiaTv = (TextView) findViewById(R.id.activity_n_dingdanxinxi_danjia);
        yhq = (TextView) findViewById(R.id.activity_n_dingdanxinxi_yhq);
        fcx = (TextView) findViewById(R.id.activity_n_dingdanxinxi_fcx);
        zj = (TextView) findViewById(R.id.activity_n_dingdanxinxi_zj);
        yh = (TextView) findViewById(R.id.activity_n_dingdanxinxi_yh);
        yfje = (TextView) findViewById(R.id.activity_n_dingdanxinxi_yfje);
        zhifuTv = (TextView) findViewById(R.id.activity_n_dingdanxinxi_zhifu);
        quZhifu = findViewById(R.id.activity_n_dingdanxinxi_zhifudingdan);
    }

    /**
     * Called again after every coupon or fcx change. It rewrites the rows from orderCreateResult
     * and ends with queryPrice, so each call shows a progress dialog and sends one price request.
     * It does nothing when getOrder() returns null.
     */
    private void initData() {
        if (orderCreateResult.getOrder() != null) {
            // The platform value "all" gets a fixed label; any other value goes through
            // OrderInfoHelper.
            if ("all".equals(orderCreateResult.getOrder().getPlatform())) {
                present(label1, "全部端");
            } else {
                present(label1, OrderInfoHelper.getPlatformText(orderCreateResult.getOrder().getPlatform()));
            }
            present(label2, OrderInfoHelper.getLevelText(orderCreateResult.getOrder().getLevel()));
            present(label3, OrderInfoHelper.getServerText(orderCreateResult.getOrder().getServer()));
            present(label4, OrderInfoHelper.getModeText(orderCreateResult.getOrder().getGameMode()));
            present(jushuTv,OrderInfoHelper.getAmountText(orderCreateResult.getOrder().getAmount()));
            if (orderCreateResult.getOrder().getParPrice() != null) {
                danjiaTv.setText(orderCreateResult.getOrder().getParPrice() + "元");
            } else {
                danjiaTv.setVisibility(View.GONE);
            }
            // A locked order labels both rows unavailable; the fcx text can still be overwritten
            // just below when the order already carries a priced, insured service.
            if (!canAlterOrder)
                yhq.setText("不可用");
            if (!canAlterOrder)
                fcx.setText("不可用");

            // The first service's total price is shown only if services exist, the first one has
            // both a refund and a total price, and isInsured is true; otherwise an alterable order
            // shows the purchase prompt and a locked one keeps its unavailable label.
            if (orderCreateResult.getServices() != null && orderCreateResult.getServices().size() > 0 && orderCreateResult.getServices().get(0).getRefundPrice() != null && orderCreateResult.getServices().get(0).getTotalPrice() != null && orderCreateResult.getOrder().isInsured()) {
                fcx.setText(orderCreateResult.getServices().get(0).getTotalPrice() + "元");
            } else if (canAlterOrder) {
                fcx.setText("购买翻车险");
            }
            // When the order total is null, the previous text stays in place.
            if (orderCreateResult.getOrder().getTotalPrice() != null)
                zhifuTv.setText(orderCreateResult.getOrder().getTotalPrice() + "元");

            queryPrice();
        }
    }

    /**
     * Hides the view for null or empty text and makes it visible otherwise, so a row hidden on one
     * pass reappears if a later initData supplies a value.
     */
    private void present(TextView textView, String info) {
        if (TextUtils.isEmpty(info)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(info);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_n_dingdanxinxi_yhq:

                // Request code 0 matches the only case handled in onActivityResult.
                if (canAlterOrder) {
                    Intent intent = new Intent(this, OrderCouponActivity.class);
                    intent.putExtra("ORDERID", orderCreateResult.getOrder().getId());
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.activity_n_dingdanxinxi_fcx:

                // The dialog opens only for an alterable order whose first service has both a
                // total and a refund price.
                if (canAlterOrder && orderCreateResult.getServices() != null && orderCreateResult.getServices() != null && orderCreateResult.getServices().size() > 0 && orderCreateResult.getServices().get(0).getTotalPrice() != null && orderCreateResult.getServices().get(0).getRefundPrice() != null) {
                    String refundPrice = orderCreateResult.getServices().get(0).getRefundPrice();
                    String totalPrice = orderCreateResult.getServices().get(0).getTotalPrice();
                    String content = orderCreateResult.getServices().get(0).getContent();
                    if (selectInsureDialog == null) {
                        selectInsureDialog = new SelectInsureDialog(this,
                                refundPrice, totalPrice, content, true,
                                new SelectInsureDialog.OnDefineListener() {

                                    @Override
                                    public void onDefine(Boolean isSelect) {
                                        // Both choices update orderCreateResult through useFcx or
                                        // notUseFcx and then call initData, which re-sends the
                                        // price query with or without the services parameter
                                        // depending on isInsured.
                                        if (isSelect) {
                                            orderCreateResult.useFcx();
                                            LogUtil.e("true : " + orderCreateResult.getServices());
                                            initData();
                                        } else {
                                            orderCreateResult.notUseFcx();
                                            LogUtil.e("false : " + orderCreateResult.getServices());
                                            initData();
                                        }

                                    }
                                });
                    }
                    selectInsureDialog.show();

                }
                break;
            case R.id.activity_n_dingdanxinxi_zhifudingdan:
                zhifudingdan();
                break;
        }
    }

    /**
     * Builds the payment parameters from the current order: couponId when one is set, and a
     * services array with the single entry "ensurance" when services exist and the order is
     * insured. The map and the order go to OrderPayActivity; nothing is sent from here. A
     * RuntimeException is logged and the progress dialog is closed.
     */
    public void zhifudingdan() {
        try {

            showProgressDialog(this, "操作中...", false, false);
            HashMap<String, Object> params = new HashMap<String, Object>();
            if (orderCreateResult.getOrder().getCouponId() != null) {
                params = new HashMap<String, Object>();
                params.put("couponId", orderCreateResult.getOrder().getCouponId());
            } else {
                LogUtil.i("不使用优惠券");
            }
            // Uses the same condition as queryPrice, so the parameters passed on match the price
            // that was displayed.
            if (orderCreateResult.getServices() != null && orderCreateResult.getOrder().isInsured()) {
                String[] strings = {"ensurance"};
                params.put("services", strings);
            } else {
                LogUtil.i("不使用翻车险");
            }

            Intent intent = new Intent(this, OrderPayActivity.class);
            intent.putExtra("ORDER_CREATE_RESULT", orderCreateResult);
            intent.putExtra("ORDER_INFO", params);
            startActivity(intent);
            // The dialog closes as soon as startActivity returns, not when payment finishes.
            closeProgressDialog();
        } catch (RuntimeException e) {
            closeProgressDialog();
            LogUtil.e(e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only request 0 is handled; a null data intent, as when the coupon screen is left without
        // a result, keeps the current coupon.
        switch (requestCode) {
            case 0: {
                if (data != null) {
                    Coupon result = (Coupon) data.getSerializableExtra("COUPON");
                    // Both the coupon object and the order's couponId are set, because queryPrice
                    // sends the id and displays the coupon's name.
                    orderCreateResult.setCoupon(result);
                    orderCreateResult.getOrder().setCouponId(result.getId());
                    initData();
                }
            }
            break;

        }
    }

    @Override
    public void onDestroy() {
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseActivityEvent event) {
        // Only events whose target tag equals this class name close the screen; all others are
        // ignored.
        if (TAG.equals(event.getTargetTag())) {
            finish();
        }
    }

    /**
     * Sends the order id, the optional couponId and the optional services array to postTotalPrice.
     * On success it fills the yfje, zj and yh labels from the result strings and stores the pay
     * amount as finalPrice. The yhq label is replaced with the coupon's name only when a couponId
     * is set. On failure it only closes the progress dialog, so the previous figures stay.
     */
    private void queryPrice() {
        showProgressDialog(this, "加载中..", false, false);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderCreateResult.getOrder().getId());
        if(orderCreateResult.getOrder().getCouponId() != null) {
            params.put("couponId", orderCreateResult.getOrder().getCouponId());
        }
        if (orderCreateResult.getServices() != null && orderCreateResult.getOrder().isInsured()) {
            String[] strings = {"ensurance"};
            params.put("services", strings);
        }

        new GeneratedUserService().postTotalPrice(OrderInfoActivity.this, params, new SimpleServiceCallBack<PriceResult>() {

            @Override
            public void onSuccess(PriceResult result) {
                yfje.setText(result.getPay());
                // Double.valueOf parses the pay string, for example "12.50" becomes 12.5; a
                // non-numeric string throws NumberFormatException before the remaining labels are
                // set and the dialog is closed.
                orderCreateResult.setFinalPrice(Double.valueOf(result.getPay()));

                zj.setText(result.getTotal());
                yh.setText(result.getDiscount());

                if(orderCreateResult.getOrder().getCouponId() != null) {
                    yhq.setText(orderCreateResult.getCoupon().getName());
                }

                closeProgressDialog();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
            }
        });
    }
}
