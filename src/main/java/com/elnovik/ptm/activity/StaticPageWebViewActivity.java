/*
 * Shows a web page with an optional title bar and hands the page's JavaScript the current user's
 * auth key. onCreate caches the user's id and key, then initView binds the header, initEvent wires
 * back, and initData shows the header only for a non-empty TITLE extra.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseWebViewActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;

/**
 * 网页显示界面
 *
 */
public class StaticPageWebViewActivity extends BaseWebViewActivity {

    public static final String TITLE = "TITLE";
    protected View back;
    protected View head;
    protected TextView titleTv;

    private String uid;
    private String authKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取当前用户信息
        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
        // With no current user both fields stay null, so authkey() returns null.
        if (userInfo != null) {
            uid = userInfo.getUserId();
            authKey = userInfo.getAuthKey();
        }
        initView(R.layout.activity_specification, R.id.activity_specification_webview);
        // Must follow initView, which assigns back.
        initEvent();
        initData();
    }

    @Override
    protected void initView(int layout, int webview) {
        super.initView(layout, webview);
        // 头部
        back = findViewById(R.id.layout_daohanglan_fanhui);
        head = findViewById(R.id.layout_daohanglan_head);
        titleTv = (TextView) findViewById(R.id.layout_daohanglan_title);
    }

    protected void initEvent() {
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        if (TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
            head.setVisibility(View.GONE);
        } else {
            head.setVisibility(View.VISIBLE);
            titleTv.setText(getIntent().getStringExtra(TITLE));
        }
    }

    @Override
    @JavascriptInterface
    public String authkey() {
        // Gives the key cached in onCreate only when the base class reports a key; a null from the
        // base always yields null, and a key changed after onCreate is not seen.
        return super.authkey() == null ? null : authKey;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;

            default:
                break;
        }
    }

}
