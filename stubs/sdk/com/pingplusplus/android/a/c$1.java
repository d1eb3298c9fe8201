// Stand-in for the Ping++ payment SDK (not served): web client of the in-tree web-payment handler c.
package com.pingplusplus.android.a;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingplusplus.android.Pingpp;

/**
 * Web pages load in place. A link into a payment app (any scheme other than http, https, about,
 * javascript or data) cannot be followed on this device, which has no such app: the payment fails.
 * So does a page that cannot be loaded.
 */
public class c$1 extends WebViewClient {

    private final c owner;
    private final WebView webView;

    public c$1(c owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = url == null ? null : android.net.Uri.parse(url).getScheme();
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "about".equals(scheme)
                || "javascript".equals(scheme) || "data".equals(scheme)) {
            return false;
        }
        owner.finishWith(Pingpp.R_FAIL, scheme + "_app_not_installed", url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Called for the main page only.
        owner.finishWith(Pingpp.R_FAIL, "network_error", description);
    }
}
