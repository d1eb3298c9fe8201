// Stand-in for the Ping++ payment SDK (not served): chrome client of the in-tree web-payment handler c.
package com.pingplusplus.android.a;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** A page's file input opens c's picture chooser; the choice comes back through c's field l. */
public class c$2 extends WebChromeClient {

    private final c owner;
    private final WebView webView;

    public c$2(c owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        c.access$5800(owner, filePathCallback);
        return true;
    }
}
