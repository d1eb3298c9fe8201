package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseWebViewActivity;
import com.elnovik.ptm.helpers.PreferenceHelper;

/**
 * The splash advertisement's link page, opened when the ad is tapped (the ad screen has finished
 * by then). It shows the saved link; leaving it goes on to MainActivity when logged in, else to
 * login, as the ad screen would have.
 */
public class AdvertisementWebViewActivity extends BaseWebViewActivity {

    private boolean leaving = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = PreferenceHelper.getAdvertisementLinkUrl(this);
        initView(R.layout.base_webview_x5, R.id.webView);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("活动");
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                goOn();
                break;
            default:
                break;
        }
    }

    @Override
    protected void back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            goOn();
        }
    }

    @Override
    @JavascriptInterface
    public void submit() {
        goOn();
    }

    private void goOn() {
        if (leaving) {
            return;
        }
        leaving = true;
        if (UserHolder.getInstance().hasLoginBefore()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            LoginActivity.goToLoginActivity(this, false);
        }
        finish();
    }
}
