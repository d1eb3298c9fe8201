/*
 * Shows the order-evaluation web page and exposes itself to its JavaScript under the name
 * "webview". onCreate reads the order and imposter ids from the intent and the current user's id
 * and auth key. It closes when there is no user or the id is not numeric. The page can call submit
 * to return to MainActivity, and getinfo, authkey and getContext to read the user and order data.
 * The navigation bar's back button walks web history before closing.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseWebViewActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.RedPhoneHelper;

/**
 * 订单评价 web页面
 */
public class OrderEvaluationWebViewActivity extends BaseWebViewActivity {
    public static final String ORDER_ID = "ORDER_ID";
    public static final String IMPOSTER_ID = "IMPOSTER_ID";
    public static final String TITLE = "TITLE";
    protected View
            back;
    protected TextView
            titleTv,
            rightTv;
    protected int userId;
    protected int orderId, imposterId;
    protected String uid, authKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getIntExtra(ORDER_ID, -1);
        imposterId = getIntent().getIntExtra(IMPOSTER_ID, -1);
        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUserId();
            authKey = userInfo.getAuthKey();
            try {
                // For example, "123" gives 123. A non-numeric or null uid throws
                // NumberFormatException and closes the screen before any view is built.
                userId = Integer.parseInt(uid);
            } catch (NumberFormatException e) {
                userId = -1;
                finish();
                return;
            }
            initView(R.layout.activity_specification, R.id.activity_specification_webview);
            initEvent();
            initData();
        } else {
            finish();
            return;
        }
    }

    @Override
    protected void initView(int layoutResID, int webWiewId) {
        super.initView(layoutResID, webWiewId);
        back = findViewById(R.id.layout_daohanglan_fanhui);
        titleTv = (TextView) findViewById(R.id.layout_daohanglan_title);
        rightTv = (TextView) findViewById(R.id.layout_daohanglan_right);
        // After a successful parse uid is non-empty, so on the onCreate path the bridge is always
        // added.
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
        // With no TITLE extra, the title view is hidden rather than left blank.
        if (TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(getIntent().getStringExtra(TITLE));
        }
        rightTv.setText("投诉");
    }

    @Override
    @JavascriptInterface
    public void submit() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the activities
        // above it; the extra selects page 0.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("VIEW_PAGER_CURRENT_ITEM_ID", 0);
        startActivity(intent);
    }

    @JavascriptInterface
    public String getinfo() {
        return uid;
    }

    @Override
    @JavascriptInterface
    public String authkey() {
        // The local authKey is returned only when the base class's authkey is non-null; otherwise
        // the page gets null.
        return super.authkey() == null ? null : authKey;
    }

    @JavascriptInterface
    public String getContext() {
        // Builds a JSON object by hand and omits any field still at -1. A comma is added only when
        // something follows the opening brace: orderId 12, imposterId -1 and userId 5 give
        // {"orderId":12, "userId":5}, and all -1 gives {}.
        StringBuilder s = new StringBuilder();
        s.append("{");
        if (orderId != -1)
            s.append("\"orderId\":" + orderId);
        if (imposterId != -1)
            s.append((s.length() > 1 ? ", " : "") + "\"imposterId\":" + imposterId);
        if (userId != -1)
            s.append((s.length() > 1 ? ", " : "") + "\"userId\":" + userId);
        s.append("}");
        return s.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                // Back first steps back through the web page's history and closes the activity
                // only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.layout_daohanglan_right:
                RedPhoneHelper.dialM4Murder(this);
                break;
        }
    }
}
