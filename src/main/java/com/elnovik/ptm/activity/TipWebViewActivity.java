/*
 * Shows the base web view under a fixed title with a back button that closes it; onCreate binds
 * the layout, then sets the title and back listener, then runs the base initData.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseWebViewActivity;

public class TipWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.base_webview_x5, R.id.webView);
        initEvent();
        initData();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("上传凭证提示");
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other clicks do nothing.
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
        }
    }
}
