// Stand-in for the Ping++ payment SDK (not served): payments answer unpaid (cancel/fail) on this device; base of the web-payment handler com.pingplusplus.android.a.c.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Runs one web payment inside the host activity: pay() makes the web view, lets the subclass
 * install its clients (a()) and hand over the charge (a(JSONObject)), which loads the channel's
 * page through a(url, postData). The outcome goes back to the host through finishWith. A web page
 * cannot prove that the charge was paid, so nothing here ever answers "success".
 */
public abstract class e {

    /** Request code of the picture chooser a page may open. */
    public static final int REQUEST_CODE_FILE_CHOOSER = 2;

    protected WebView a_3;
    protected Activity b_3;
    /** URL of the channel's payment page. */
    protected String c_3;
    /** Payment channel of the charge. */
    protected String h;
    /** Pending answer of a page's file input. */
    protected ValueCallback<Uri[]> l;

    private final JSONObject charge;
    private boolean finished;

    public e(Activity activity, JSONObject arguments) {
        this.b_3 = activity;
        this.charge = arguments;
    }

    /** Installs the web view's clients. */
    protected abstract void a();

    /** Reads the channel and page URL from the charge, then opens the page. */
    protected abstract void a(JSONObject credential);

    /** Opens the page: posted with the data when there is any, loaded plainly otherwise. */
    protected void a(String url, String postData) {
        if (TextUtils.isEmpty(url)) {
            finishWith(Pingpp.R_FAIL, "invalid_credential", null);
            return;
        }
        if (postData != null) {
            a_3.postUrl(url, postData.getBytes(Charset.forName("UTF-8")));
        } else {
            a_3.loadUrl(url);
        }
    }

    /** Starts the payment; the returned web view is the page the host shows. */
    public WebView pay() {
        if (a_3 == null) {
            a_3 = new WebView(b_3);
        }
        a_3.getSettings().setJavaScriptEnabled(true);
        a();
        try {
            a(charge);
        } catch (RuntimeException ex) {
            finishWith(Pingpp.R_FAIL, "invalid_charge", String.valueOf(ex.getMessage()));
        }
        return a_3;
    }

    /** The host forwards its activity results here; the picture chooser's answer goes to the page. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return false;
        }
        if (l != null) {
            l.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            l = null;
        }
        return true;
    }

    /** The user left the page before it finished. */
    public void cancel() {
        finishWith(Pingpp.R_CANCEL, "user_cancelled", null);
    }

    /** Hands the outcome to the host activity once; "success" is refused here. */
    public void finishWith(String result, String errorMsg, String extraMsg) {
        if (finished) {
            return;
        }
        finished = true;
        if (Pingpp.R_SUCCESS.equals(result)) {
            result = Pingpp.R_FAIL;
            errorMsg = "unconfirmed_payment";
        }
        Intent data = new Intent();
        data.putExtra(Pingpp.EXTRA_PAY_RESULT, result);
        data.putExtra(Pingpp.EXTRA_ERROR_MSG, errorMsg);
        data.putExtra(Pingpp.EXTRA_EXTRA_MSG, extraMsg);
        b_3.setResult(Activity.RESULT_OK, data);
        b_3.finish();
    }
}
