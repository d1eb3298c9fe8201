/*
 * Shows a web page in a WebView, with the page URL, header title, right-icon action and an order
 * id all read from intent extras. A missing or empty URL closes the screen at once. For a
 * signed-in user the activity itself is exposed to page scripts under the name "webview". Through
 * it a page can read the user id, read the order id as JSON, or close the screen. The nested
 * dispatcher maps an integer action code to what the header's right icon does.
 */
package com.elnovik.ptm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsManager;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsResultAction;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import net.lorleto.dialog.DialogUtil;

public class WebViewActivity extends BaseActivity  implements View.OnClickListener{
    /**
     * 显示标题
     */
    public static final String TITLE = "TITLE";

    /**
     * 网址
     */
    public static final String URL = "URL";

    /**
     * Extra holding an int order id; it defaults to 0 and is returned to page scripts by
     * getContext.
     */
    public static final String ORDER_ID = "ORDER_ID";

    /**
     * 定义右边图标
     */
    public static final String DAO_HANG_LAN_ACTION = "DAO_HANG_LAN_ACTION";
    /**
     * Extra holding a drawable resource id for the right icon; DO_NOTHING (-1) also serves as its
     * "not set" value.
     */
    public static final String DAO_HANG_LAN_RIGHT_RESOURCE = "DAO_HANG_LAN_RIGHT_RESOURCE";

    private View back;
    private TextView titleTv;
    private ImageView rightIv;
    private WebView webView;

    private String uid;
    private String url;
    private int orderId;


    @Override
    public void onCreate(Bundle savedInstanceStated) {
        super.onCreate(savedInstanceStated);

        // Finishing and returning before initView means no layout is set and no page is loaded.
        if (TextUtils.isEmpty(getIntent().getStringExtra(URL))) {
            finish();
            // 返回
            return;
        }
        url = getIntent().getStringExtra(URL);
        orderId = getIntent().getIntExtra(ORDER_ID, 0);

        // uid must be set before initView runs, because initView adds the script interface only
        // when uid is non-empty.
        UserInfo userInfo  = UserHolder.getInstance().getCurrentUserInfo();
        if (userInfo != null){
            uid = userInfo.getUserId();
        }

        initView();
        initEvent();
        initData();
    }

    private void initData() {

        if (TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(getIntent().getStringExtra(TITLE));
        }

        // The icon is shown only when both an action code and a resource id are given; if either
        // is absent or DO_NOTHING, it is hidden.
        if (getIntent().getIntExtra(DAO_HANG_LAN_ACTION, DaoHangLanRightActionDispatcher.DO_NOTHING) == DaoHangLanRightActionDispatcher.DO_NOTHING) {
            rightIv.setVisibility(View.GONE);
        } else {
            if (getIntent().getIntExtra(DAO_HANG_LAN_RIGHT_RESOURCE, DaoHangLanRightActionDispatcher.DO_NOTHING) != DaoHangLanRightActionDispatcher.DO_NOTHING) {
                rightIv.setImageResource(getIntent().getIntExtra(DAO_HANG_LAN_RIGHT_RESOURCE, DaoHangLanRightActionDispatcher.DO_NOTHING));
            } else {
                rightIv.setVisibility(View.GONE);
            }
        }

        // The page loads after the header is set up; MyWebViewClient shows a progress dialog from
        // each page start until the page finishes.
        webView.loadUrl(url);
    }

    private void initEvent() {
        back.setOnClickListener(this);
        rightIv.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_specification);

        back = findViewById(R.id.layout_daohanglan_fanhui);
        titleTv = (TextView)findViewById(R.id.layout_daohanglan_title);
        rightIv = (ImageView)findViewById(R.id.layout_daohanglan_right_iv);
        webView = (WebView)findViewById(R.id.activity_specification_webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to call the methods marked @JavascriptInterface.
        webSettings.setJavaScriptEnabled(true);
        webView. getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new MyWebViewClient());

        webView.getSettings().setSupportZoom(false); //不支持缩放

        if (!TextUtils.isEmpty(uid)){
            // Only the methods marked @JavascriptInterface are reachable from the page, under the
            // JavaScript name "webview".
            webView.addJavascriptInterface(this, "webview");
        }
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;

            case  R.id.layout_daohanglan_right:
            case  R.id.layout_daohanglan_right_iv:
                // The click passes the same action code that initData read, so DO_NOTHING or any
                // unknown code does nothing.
                DaoHangLanRightActionDispatcher.dispatch(this, getIntent().getIntExtra(DAO_HANG_LAN_ACTION, DaoHangLanRightActionDispatcher.DO_NOTHING));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Called from page script to close the screen.
     */
    @JavascriptInterface
    public void submit(){
        finish();
    }

    /**
     * Returns the signed-in user's id to page script; it is reachable only when that id was
     * non-empty at setup.
     */
    @JavascriptInterface
    public String getinfo(){
        return uid;
    }

    /**
     * Returns JSON with the order id, e.g. an ORDER_ID extra of 42 gives {"orderId":42}, and a
     * missing extra gives {"orderId":0}.
     */
    @JavascriptInterface
    public String getContext(){
        String strJson = "{\"orderId\":"+orderId +"}";
        return strJson;
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are only logged.
            LogUtil.i(" --- " + description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A progress dialog opens at every page start and is closed in onPageFinished.
            DialogUtil.showProgressDialog(WebViewActivity.this, "页面加载中...", false, true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DialogUtil.closeProgressDialog();
        }
    }



    /**
     * Turns an action code from the intent into the right-icon behaviour; only MAKE_A_PHONE_CALL
     * does anything, and every other code, DO_NOTHING included, falls through to the empty
     * default.
     */
    public abstract static  class DaoHangLanRightActionDispatcher {

        public static final int DO_NOTHING = -1;
        public static final int MAKE_A_PHONE_CALL = 0;

        public  static void dispatch(Activity activity, int code){

            switch (code) {
                case MAKE_A_PHONE_CALL:

                    // The dialer opens only once CALL_PHONE is granted; a denial shows a short
                    // toast instead.
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[] {Manifest.permission.CALL_PHONE},
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    // ACTION_DIAL opens the dialer for the user to place the call
                                    // rather than calling directly.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:");
                                    intent.setData(data);
                                    activity.startActivity(intent);
                                }

                                @Override
                                public void onDenied(String permission) {
                                    Toast toast = Toast.makeText(activity, "没有相应的权限", Toast.LENGTH_SHORT);
                                    if (!(toast instanceof Toast)) {
                                        toast.show();
                                    } else {
                                        VdsAgent.showToast(toast);
                                    }
                                }
                            });

                    break;

                default:
                    break;
            }

        }
    }
}
