/*
 * Walks the four certification screens as one flow, checking each screen's validation toast before
 * filling in the missing field. Each step's started intent is taken with next and opened with open
 * from AccountTest, so the test hands every step to the next one itself. Pictures are written as
 * small PNG files in the cache directory and returned to the screen as a gallery result. The last
 * step starts a payment first and posts the certificate only after a successful payment result.
 */
package com.elnovik.ptm.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.CertifyStep1Activity;
import com.elnovik.ptm.activity.CertifyStep2Activity;
import com.elnovik.ptm.activity.CertifyStep3Activity;
import com.elnovik.ptm.activity.CertifyStep4Activity;
import com.elnovik.ptm.activity.CertifySubmitSuccessActivity;
import com.elnovik.ptm.activity.ManitoIdentificationActivity;
import com.elnovik.ptm.activity.PictureUploadActivity;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertifyTest extends AccountTest {

    /** Picks the first entry of the wheel that a row of step 1 opens. */
    private void pickFirst(Activity step1, int row) {
        // click idles the looper, so the picker popup is showing before it is read. Confirming
        // without moving the wheel takes its first entry.
        click(step1, row);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_picktime_confirm).performClick();
    }

    /** Answers the gallery pick the screen asked for with a small picture. */
    private void pickPicture(PictureUploadActivity screen, String name) throws Exception {
        // A 40 by 30 PNG gives the screen a real, non-empty file to read and later upload. The
        // name keeps the two steps' files apart.
        File file = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // selectPicFromLocal starts the gallery for a result. receiveResult looks up that start by
        // its intent and hands the file URI back to the screen as an OK result.
        screen.selectPicFromLocal();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Pops the oldest started intent and asserts its class; the returned intent is what open uses
     * to start the next step.
     */
    private Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void certificationStepsCollectPaySubmitAndConfirm() throws Exception {
        loggedIn();
        CertifyStep1Activity step1 = open(CertifyStep1Activity.class);
        assertEquals("认证", text(step1, R.id.layout_daohanglan_title));
        // Each submit shows the first check that still fails, in order: system, then rank, then
        // phone.
        click(step1, R.id.activity_renzheng1_submit);
        assertEquals("必须指定系统", toast());
        pickFirst(step1, R.id.activity_renzheng_1_edit_xitong);
        assertEquals("iOS", text(step1, R.id.activity_renzheng_1_xitong));
        pickFirst(step1, R.id.activity_renzheng_1_edit_daqu);
        click(step1, R.id.activity_renzheng1_submit);
        assertEquals("必须指定段位", toast());
        pickFirst(step1, R.id.activity_renzheng_1_edit_duanwei);
        // A five-digit number fails the phone check. The eleven-digit number passes, and that
        // submit starts step 2.
        type(step1, R.id.activity_renzheng_1_phone_et, "12345");
        click(step1, R.id.activity_renzheng1_submit);
        assertEquals("请输入有效的手机号码", toast());
        type(step1, R.id.activity_renzheng_1_phone_et, "13800000000");
        click(step1, R.id.activity_renzheng1_submit);

        // Step 2 is built from the intent step 1 started, so whatever extras step 1 put there
        // reach it.
        CertifyStep2Activity step2 = open(CertifyStep2Activity.class, next(step1, CertifyStep2Activity.class));
        click(step2, R.id.activity_renzheng_2_submit);
        assertEquals("段位信息不得为空", toast());
        pickPicture(step2, "snapshot");
        click(step2, R.id.activity_renzheng_2_submit);

        CertifyStep3Activity step3 = open(CertifyStep3Activity.class, next(step2, CertifyStep3Activity.class));
        click(step3, R.id.activity_renzheng_3_submit);
        assertEquals("身份信息不得为空", toast());
        pickPicture(step3, "idcard");
        click(step3, R.id.activity_renzheng_3_submit);

        CertifyStep4Activity step4 = open(CertifyStep4Activity.class, next(step3, CertifyStep4Activity.class));
        // The fee is paid first: on this device the payment answers unpaid.
        click(step4, R.id.activity_renzheng_4_submit);
        awaitRequests(1);
        // The fee leads to a payment screen started for a result. That screen is built from the
        // same intent, and its result code and intent are fed back to step 4 as the payment
        // outcome.
        ShadowActivity.IntentForResult pay = shadowOf(step4).getNextStartedActivityForResult();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        shadowOf(step4).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // Without a forced answer the payment comes back unpaid. The screen shows that toast and
        // posts no certificate.
        assertEquals("未安装微信", toast());
        assertTrue(server.last("POST", "/wzry/imposters/1001") == null);

        // Paid (as only a test may answer): the pictures go to the bucket and the certificate to the server.
        click(step4, R.id.activity_renzheng_4_submit);
        awaitRequests(1);
        pay = shadowOf(step4).getNextStartedActivityForResult();
        // The success answer is set before the payment activity is built, so that build reports
        // success.
        Pingpp.answerNextPaymentForTest(Pingpp.R_SUCCESS);
        payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        shadowOf(step4).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        awaitRequests(2);
        String sent = server.last("POST", "/wzry/imposters/1001").body;
        assertTrue(sent, sent.contains("\"gameSnapshot\":\"http://cdn.example/") && sent.contains("\"idcardFront\":\"http://cdn.example/")
                && sent.contains("\"platform\":\"ios\"") && sent.contains("\"phone\":\"13800000000\"") && sent.contains("\"id\":77"));
        // Cuts the object key out of the gameSnapshot URL in the posted body. The bucket is a
        // local directory taken from a system property or, failing that, a folder under the temp
        // dir, and the key must name a non-empty file there.
        String key = sent.replaceAll(".*\"gameSnapshot\":\"http://cdn.example/([^\"]*)\".*", "$1");
        File bucket = new File(System.getProperty("ptm.qiniu.dir", System.getProperty("java.io.tmpdir") + "/qiniu-bucket"));
        assertTrue(key, new File(bucket, key).length() > 0);
        assertTrue(step4.isFinishing());
        // Success finishes all four steps, not only the last one.
        assertTrue("the earlier steps close too", step1.isFinishing() && step2.isFinishing() && step3.isFinishing());
        Activity done = open(CertifySubmitSuccessActivity.class, next(step4, CertifySubmitSuccessActivity.class));
        assertEquals("提交成功", text(done, R.id.layout_daohanglan_title));
        // Tapping the confirm text on the success screen finishes it.
        click(done, R.id.activity_n_renzhengchenggong_tv);
        assertTrue(done.isFinishing());
    }

    @Test
    public void manitoIdentificationOpensTheFirstStep() {
        // Opened without logging in. The title bar's right icon must start a page whose TITLE
        // extra is the statement title.
        Activity manito = open(ManitoIdentificationActivity.class);
        assertEquals("认证", text(manito, R.id.layout_daohanglan_title));
        click(manito, R.id.layout_daohanglan_right_iv);
        assertEquals("声明", shadowOf(manito).getNextStartedActivity().getStringExtra("TITLE"));
    }
}
