/*
 * Hosts an order-list web page in a WebView and, when a user id is known, exposes this activity's
 * annotated methods to the page's JavaScript under the name "webview". The page reads the user id,
 * the auth key and an orderId JSON context through these methods. It calls back to cancel orders,
 * open evaluation screens, resume payment in OrderInfoActivity, return to MainActivity, or create
 * a RedPackage share shown in RedSharePopupWindow. Work that touches dialogs or views is posted
 * with runOnUiThread, since JavaScript interface calls arrive on a background thread. The
 * toolbar's right button asks for the phone permission and then opens the dialer.
 */
package com.elnovik.ptm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.hyphenate.chatuidemo.runtimepermissions.PermissionsManager;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsResultAction;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseWebViewActivity;
import com.elnovik.ptm.bean.orders.ShareRedResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.UMHelper;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedOrderService;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.RedSharePopupWindow;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

/**
 *
 * 订单列表
 */
public class OrderListWebViewActivity extends BaseWebViewActivity {
    public static final String ORDER_ID = "ORDER_ID";
    public static final String TITLE = "TITLE";
    protected String uid;
    /**
     * Read as an int extra with default 0, so a missing or String-typed extra yields 0 in
     * getContext.
     */
    protected int orderId;
    protected View back;
    protected TextView titleTv;
    protected TextView rightTv;
    /**
     * Copied from the current user info once, in onCreate.
     */
    private String authKey;
    private RedSharePopupWindow redSharePopupWindow;
    /**
     * Holds the activity itself so that anonymous callbacks can show dialogs and toasts.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        orderId = getIntent().getIntExtra(ORDER_ID, 0);
        // With no current user, uid and authKey stay null, and initView skips adding the
        // JavaScript interface.
        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
        if (null != userInfo) {
            uid = userInfo.getUserId();
            authKey = userInfo.getAuthKey();
        }
        initView(R.layout.activity_specification, R.id.activity_specification_webview);
        initEvent();
        initData();
    }

    @Override
    protected void initView(int parentId, int webViewId) {
        super.initView(parentId, webViewId);
        back = findViewById(R.id.layout_daohanglan_fanhui);
        titleTv = (TextView) findViewById(R.id.layout_daohanglan_title);
        rightTv = (TextView) findViewById(R.id.layout_daohanglan_right);
        // The interface is only registered for a non-empty uid, so a page opened without a user
        // cannot call any of the annotated methods.
        if (!TextUtils.isEmpty(uid)) {
            webView.addJavascriptInterface(this, "webview");
        }
    }

    protected void initEvent() {
        back.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        super.initData();
        // The title view is hidden when the TITLE extra is missing or empty.
        if (TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(getIntent().getStringExtra(TITLE));
        }
        rightTv.setText("投诉");
    }


    @JavascriptInterface
    @Override
    public void submit() {
        finish();
    }

    @JavascriptInterface
    public String getinfo() {
        return uid;
    }

    @JavascriptInterface
    public String getContext() {
        // Builds the JSON by concatenation; for example, orderId 15 yields {"orderId":15}.
        return "{\"orderId\":" + orderId + "}";
    }

    @Override
    @JavascriptInterface
    public String authkey() {
        // Returns the stored authKey only when the superclass's authkey is non-null; otherwise it
        // returns null.
        return super.authkey() == null ? null : authKey;
    }

    @JavascriptInterface
    public void cancelOrder(final String uid, final String id) {
        // Posted to the UI thread because the progress dialog and the toasts need it, while
        // JavaScript calls arrive on a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(context, "操作中...", false, false);
                GeneratedOrderService service = new GeneratedOrderService();
                // The uid sent here is the one passed in by the page, which shadows the field.
                // Success closes the screen; failure keeps it open and shows a toast.
                service.postCancelImposterOrder(getPageContext(), uid, id, new SimpleServiceCallBack<Object>() {


                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        DialogUtil.showToast(context, R.string.operation_failure);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        closeProgressDialog();
                        DialogUtil.showToast(context, R.string.operation_success);
                        finish();
                    }
                });
            }
        });

    }


    @JavascriptInterface
    public void goEvaluation(String orderId) {
        Intent intent = new Intent(getPageContext(), EvaluationActivity2.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        // The web screen finishes after launching the evaluation, so going back skips it.
        finish();
    }

    @JavascriptInterface
    public void goImposterEvaluation(String orderId) {
        Intent intent = new Intent(getPageContext(), EvaluationActivity.class);
        intent.putExtra("orderId", orderId);
        // isFromUser false marks this route; goEvaluation opens EvaluationActivity2 without this
        // extra.
        intent.putExtra("isFromUser", false);
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void backRoomList() {
        finish();
        Intent intent = new Intent(OrderListWebViewActivity.this, MainActivity.class);
        // SINGLE_TOP together with CLEAR_TOP brings an existing MainActivity forward, removes the
        // activities above it and delivers VIEW_PAGER_CURRENT_ITEM_ID 0 to it instead of creating
        // a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("VIEW_PAGER_CURRENT_ITEM_ID", 0);
        startActivity(intent);
    }

    @JavascriptInterface
    public void continuePayOrderWithOrderId(int orderId) {
        try {
            Intent intent = new Intent(this, OrderInfoActivity.class);
            // Sent as a String because OrderInfoActivity reads ORDER_ID with getStringExtra; that
            // screen then fetches the order and locks coupon and fcx changes.
            intent.putExtra(OrderInfoActivity.ORDER_ID, String.valueOf(orderId));
            startActivity(intent);
        } catch (RuntimeException e) {

            LogUtil.e(e.toString());
        }

    }

    @JavascriptInterface
    public void userCancelOrderPhone() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Simulates a click on the toolbar's right button, so the page triggers the same
                // permission request and dial flow as onClick.
                rightTv.performClick();
            }
        });
    }

    @JavascriptInterface
    public void backNativeAction() {
        finish();
    }

    @JavascriptInterface
    public void userCancelOrderWithOrderId(final int orderId) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The dialog's OK callback sends the cancel request. Unlike cancelOrder, success
                // only shows a toast and keeps the screen open, and failure shows the server's
                // showMessage.
                DialogUtil.showDialogTheme1(getPageContext(), null, "是否取消订单?", "取消", "不取消", false, false, new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(final DialogInterface dialog) {
                        showProgressDialog(OrderListWebViewActivity.this, "操作中...", false, false);
                        GeneratedOrderService service = new GeneratedOrderService();
                        service.postCancelOrder(OrderListWebViewActivity.this, String.valueOf(orderId), new SimpleServiceCallBack<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                closeProgressDialog();
                                DialogUtil.showToast(OrderListWebViewActivity.this, R.string.operation_success);
                            }

                            @Override
                            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                                closeProgressDialog();
                                DialogUtil.showToast(OrderListWebViewActivity.this, showMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 分享红包
     */
    @JavascriptInterface
    public void RedPackage(final String orderId) {

        runOnUiThread(new Runnable() {
            public void run() {

                showProgressDialog(getPageContext(), "红包生成中..", false, false);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("orderId", orderId);
                // Uses the full ServiceCallBack with empty onStart, onCancel and onLoading; only
                // success and failure close the progress dialog.
                new GeneratedOrderService().postShareRed(getPageContext(), params, new ServiceCallBack<ShareRedResult>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        DialogUtil.showToast(getPageContext(), "生成失败,请重试");
                        closeProgressDialog();
                    }

                    @Override
                    public void onSuccess(ShareRedResult result) {

                        closeProgressDialog();
                        // The popup is created once and reused; each success replaces its id
                        // before showing it.
                        if (redSharePopupWindow == null)
                            redSharePopupWindow = new RedSharePopupWindow(getPageContext());
                        redSharePopupWindow.setId(result.getId());
                        redSharePopupWindow.showPopWin((Activity) getPageContext());
                        // Records a "hongbao" event through UMHelper after the popup is shown.
                        UMHelper.getInstance().post("hongbao");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onLoading(long current, long total) {

                    }
                });

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first dismisses a showing popup and only otherwise falls through to the
        // superclass's handling.
        if (null != redSharePopupWindow && redSharePopupWindow.isShowing()) {
            redSharePopupWindow.dismissPopWin();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                super.back();
                break;
            case R.id.layout_daohanglan_right:
                // The dial intent starts only after CALL_PHONE is granted. ACTION_DIAL opens the
                // dialer with the number filled in rather than placing the call, and a missing
                // dialer app is caught and reported with a toast.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + "4000000000"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    // 没有用户拨号操作的组件
                                    DialogUtil.showToast(OrderListWebViewActivity.this, "没有相关的应用程序处理");
                                }
                            }

                            @Override
                            public void onDenied(String permission) {
                                DialogUtil.showToast(OrderListWebViewActivity.this, "没有相应的权限");
                            }
                        });
                break;
        }
    }
}
