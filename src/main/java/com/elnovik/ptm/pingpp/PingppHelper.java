package com.elnovik.ptm.pingpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnovik.ptm.utils.LogUtil;
import com.pingplusplus.android.Pingpp;

/**
 * Starts a Ping++ payment for a charge (the JSON the server answered with) and turns the payment
 * screen's answer into one MessageHandler call: "success" → onSuccess, "cancel" (or the screen
 * left without an answer) → onCancel, anything else → onFailure with a readable error.
 */
public class PingppHelper {

    public interface MessageHandler {
        void onSuccess(Context context, String result, String errorMsg, String extraMsg);

        void onFailure(Context context, String result, String errorMsg, String extraMsg);

        void onCancel(Context context, String result, String errorMsg, String extraMsg);
    }

    public static void createPayment(Activity activity, String charge) {
        Pingpp.createPayment(activity, charge);
    }

    /**
     * Results of other request codes are left alone, so an activity can pass every result here.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, MessageHandler handler) {
        if (requestCode != Pingpp.REQUEST_CODE_PAYMENT || handler == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            handler.onCancel(activity, Pingpp.R_CANCEL, "", "");
            return;
        }
        String result = data.getStringExtra(Pingpp.EXTRA_PAY_RESULT);
        String errorMsg = data.getStringExtra(Pingpp.EXTRA_ERROR_MSG);
        String extraMsg = data.getStringExtra(Pingpp.EXTRA_EXTRA_MSG);
        LogUtil.d("pingpp result : " + result + " , errorMsg : " + errorMsg + " , extraMsg : " + extraMsg);
        if (Pingpp.R_SUCCESS.equals(result)) {
            handler.onSuccess(activity, result, errorMsg, extraMsg);
        } else if (Pingpp.R_CANCEL.equals(result)) {
            handler.onCancel(activity, result, errorMsg, extraMsg);
        } else {
            String message = TextUtils.isEmpty(errorMsg) ? "支付失败" : ErrorMappingHelper.mapping(errorMsg);
            handler.onFailure(activity, result, message, extraMsg);
        }
    }
}
