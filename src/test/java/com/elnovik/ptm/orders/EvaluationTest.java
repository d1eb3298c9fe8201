/*
 * Drives the order-rating screens through their UI and checks what they send to the stubbed server
 * and which toasts they show. Each test logs in, opens a screen with an orderId extra, waits for
 * the order fetch, then fills the form, submits, and reads the body of the last matching request.
 * The newer screen is checked for picking the win count, toggling tags, requiring content and
 * keeping itself open on failure; the older screen is checked for the companion rating the user.
 */
package com.elnovik.ptm.orders;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.EvaluationActivity;
import com.elnovik.ptm.activity.EvaluationActivity2;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating an order: EvaluationActivity2 with WinWheelPopup, and the older EvaluationActivity. */
public class EvaluationTest extends AccountTest {

    @Test
    public void ratingAFinishedOrderSendsScoresTagsAndWins() throws Exception {
        loggedIn();
        EvaluationActivity2 rate = open(EvaluationActivity2.class, new Intent().putExtra("orderId", "5001"));
        // Exactly one request is awaited: the fetch of the user's view of the order, which fills
        // the win and lose counts checked below.
        awaitRequests(1);
        assertTrue(server.last("GET", "/wzry/orders/user/5001") != null);
        assertEquals("2", text(rate, R.id.winNumTv));
        assertEquals("1", text(rate, R.id.loseNumTv));
        click(rate, R.id.winTv);
        // Tapping the win count opens a wheel popup, taken here as the application's latest popup
        // window.
        PopupWindow wheel = shadowOf(app).getLatestPopupWindow();
        ((WheelView) wheel.getContentView().findViewById(R.id.wheelView)).setSelection(3);
        wheel.getContentView().findViewById(R.id.define).performClick();
        // Confirming index 3 sets wins to 3, and the loss count is recomputed with it, here from 1
        // to 0.
        assertEquals("3", text(rate, R.id.winNumTv));
        assertEquals("0", text(rate, R.id.loseNumTv));
        click(rate, R.id.userEvaluationBtn1);
        click(rate, R.id.userEvaluationBtn3);
        // The third button is tapped twice, so it toggles back off and only one tag is expected in
        // tagCnts.
        click(rate, R.id.userEvaluationBtn3);
        click(rate, R.id.submitTv);
        // With the content field empty, submitting is refused with a toast asking for the review
        // text.
        assertEquals("请输入评价内容", toast());
        type(rate, R.id.contentEt, "带我上了星耀");
        click(rate, R.id.submitTv);
        awaitRequests(1);
        String body = server.last("POST", "/users/orders/5001/rateV2").body;
        // Each fragment must appear verbatim in the JSON body; fightScores is checked only for its
        // key.
        for (String part : new String[]{"\"tagCnts\":[\"技术超神\"]", "\"wins\":3", "\"loses\":0", "\"content\":\"带我上了星耀\"", "\"fightScores\":"}) {
            assertTrue(body, body.contains(part));
        }
        assertEquals("提交评价成功", toast());
        assertTrue(rate.isFinishing());
    }

    @Test
    public void aRejectedRatingStaysToBeSentAgain() throws Exception {
        loggedIn();
        // The rating POST is made to fail with a 500 so the failure branch can be checked.
        server.answer("POST /users/orders/5001/rateV2", 500, "busy");
        EvaluationActivity2 rate = open(EvaluationActivity2.class, new Intent().putExtra("orderId", "5001"));
        awaitRequests(1);
        type(rate, R.id.contentEt, "不错");
        click(rate, R.id.submitTv);
        awaitRequests(1);
        assertEquals("提交失败", toast());
        // After a failed submit the screen stays open, so the same rating can be sent again.
        assertFalse(rate.isFinishing());
        // Without an orderId extra the screen toasts "orderId == null" and finishes at once.
        EvaluationActivity2 none = open(EvaluationActivity2.class, new Intent());
        assertEquals("orderId == null", toast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void companionRatesTheUserOnTheOlderScreen() throws Exception {
        loggedIn();
        // isFromUser set to false selects the companion side: the order is fetched from the
        // imposter path and the user's tag row is hidden.
        EvaluationActivity rate = open(EvaluationActivity.class, new Intent().putExtra("orderId", "5001").putExtra("isFromUser", false));
        awaitRequests(1);
        assertTrue(server.last("GET", "/wzry/orders/imposter/5001") != null);
        assertEquals("小猪", text(rate, R.id.nickNameTv));
        assertEquals("荣耀黄金", text(rate, R.id.levelTv));
        assertEquals("4.8", text(rate, R.id.starTv));
        assertEquals(View.GONE, rate.findViewById(R.id.userEvaluationLin).getVisibility());
        click(rate, R.id.imposterEvaluationBtn2);
        // Tapping buttons 2 and 5 is expected to send tagIds [2,5], numbers that match the
        // buttons' suffixes.
        click(rate, R.id.imposterEvaluationBtn5);
        type(rate, R.id.contentEt, "配合很好");
        click(rate, R.id.submitTv);
        awaitRequests(1);
        // The rate path carries 1001, the id the logged-in account sends as uid elsewhere in these
        // tests, together with the order id.
        String body = server.last("POST", "/users/imposters/1001/orders/5001/rate").body;
        assertTrue(body, body.contains("\"tagIds\":[2,5]") && body.contains("\"content\":\"配合很好\""));
        assertEquals("提交评价成功", toast());
    }
}
