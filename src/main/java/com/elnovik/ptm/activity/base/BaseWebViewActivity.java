package com.elnovik.ptm.activity.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnovik.UserHolder;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.utils.LogUtil;

/**
 * Base of the web page screens. The page address comes in the Intent extra "URL"; the subclass
 * calls initView(layout, webViewId) and then initData(), which loads it. The page reaches this
 * activity through the JavaScript bridge named "webview" (authkey, submit, and whatever the
 * subclass adds). Back goes back in the page history first.
 */
public abstract class BaseWebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String URL = "URL";

    protected WebView webView;
    protected String url;
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(URL);
    }

    protected void initView(int layoutResId, int webViewId) {
        setContentView(layoutResId);
        webView = (WebView) findViewById(webViewId);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                showProgressDialog(getPageContext(), "页面加载中...", true, true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                closeProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                closeProgressDialog();
                LogUtil.i("web page error " + errorCode + " : " + description);
            }
        });
        webView.addJavascriptInterface(this, "webview");
    }

    /**
     * Loads the page given in "URL"; without one the page stays blank.
     */
    protected void initData() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * The current user's auth key for the page, or null when logged out or when the page
     * shown is not on the same origin as the page given in "URL".
     */
    @JavascriptInterface
    public String authkey() {
        if (!isSameOriginPage()) {
            return null;
        }
        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
        return userInfo == null ? null : userInfo.getAuthKey();
    }

    private boolean isSameOriginPage() {
        String current = pageUrl;
        if (current == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri start = Uri.parse(url);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(start.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(start.getHost())
                && page.getPort() == start.getPort();
    }

    /**
     * Called by the page when its form is done: closes the screen.
     */
    @JavascriptInterface
    public void submit() {
        finish();
    }

    /**
     * One step back in the page history, or closes the screen on the first page.
     */
    protected void back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface("webview");
            webView.stopLoading();
        }
        super.onDestroy();
    }
}
