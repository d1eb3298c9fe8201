// Stand-in for the Ping++ payment SDK (not served): payments answer unpaid (cancel/fail) on this device; the screen that carries out a payment.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pingplusplus.android.a.c;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web channels (a credential holding the page URL) open their page through the in-tree handler
 * com.pingplusplus.android.a.c, and leaving the page answers "cancel". App channels (WeChat,
 * Alipay, ...) need the channel's app, which this device does not have: they answer "fail" with
 * "&lt;channel&gt;_app_not_installed" (e.g. "wx_app_not_installed").
 */
public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private c webPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String testResult = Pingpp.takeTestResult();
        if (testResult != null) {
            answer(testResult, null, null);
            return;
        }
        JSONObject charge;
        try {
            charge = new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE));
        } catch (JSONException | NullPointerException ex) {
            answer(Pingpp.R_INVALID, "invalid_charge", null);
            return;
        }
        String channel = charge.optString("channel");
        JSONObject credential = charge.optJSONObject("credential");
        if (TextUtils.isEmpty(channel) || credential == null || !credential.has(channel)) {
            answer(Pingpp.R_INVALID, "invalid_credential", null);
            return;
        }
        if (isWebChannel(channel, credential)) {
            webPayment = new c(this, charge);
            setContentView(webPayment.pay());
        } else {
            answer(Pingpp.R_FAIL, channel + "_app_not_installed", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webPayment != null) {
            webPayment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webPayment != null) {
            webPayment.cancel();
        } else {
            answer(Pingpp.R_CANCEL, "user_cancelled", null);
        }
    }

    private static boolean isWebChannel(String channel, JSONObject credential) {
        if (channel.endsWith("_wap") || channel.endsWith("_pc")) {
            return true;
        }
        String value = credential.optString(channel);
        return value.startsWith("http://") || value.startsWith("https://");
    }

    private void answer(String result, String errorMsg, String extraMsg) {
        Intent data = new Intent();
        data.putExtra(Pingpp.EXTRA_PAY_RESULT, result);
        data.putExtra(Pingpp.EXTRA_ERROR_MSG, errorMsg);
        data.putExtra(Pingpp.EXTRA_EXTRA_MSG, extraMsg);
        setResult(RESULT_OK, data);
        finish();
    }
}
