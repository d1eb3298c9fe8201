// Stand-in for the Ping++ payment SDK (not served): payments answer unpaid (cancel/fail) on this device; entry point that starts a payment.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

/**
 * createPayment starts PaymentActivity for result with request code REQUEST_CODE_PAYMENT; its
 * answer carries EXTRA_PAY_RESULT ("fail", "cancel", or "invalid"), EXTRA_ERROR_MSG and
 * EXTRA_EXTRA_MSG. No payment is made on this device: the answer is never "success", except when a
 * test has asked for it with answerNextPaymentForTest.
 */
public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 0x5050;

    public static final String EXTRA_PAY_RESULT = "pay_result";
    public static final String EXTRA_ERROR_MSG = "error_msg";
    public static final String EXTRA_EXTRA_MSG = "extra_msg";

    public static final String R_SUCCESS = "success";
    public static final String R_FAIL = "fail";
    public static final String R_CANCEL = "cancel";
    public static final String R_INVALID = "invalid";

    private static String nextTestResult;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /** For tests only: the next payment answers with this result (e.g. "success") once. */
    public static synchronized void answerNextPaymentForTest(String result) {
        nextTestResult = result;
    }

    static synchronized String takeTestResult() {
        String result = nextTestResult;
        nextTestResult = null;
        return result;
    }
}
