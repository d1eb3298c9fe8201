/*
 * Covers placing an order through OrderCreateActivity, which is aimed at one companion through the
 * IMPOSTER_ID extra, and through CommonOrderCreateActivity; both show the same picker form. The
 * static helpers here are also used by other test classes: pick drives a row's wheel popup, texts
 * gathers visible text, and press taps a dialog button by its exact label. Tests check the order
 * in which missing fields are reported, the JSON sent, the branch taken on the server's answer
 * (order info, chat room for an unfinished order, or a confirm dialog), and the become-companion
 * button's certification checks.
 */
package com.elnovik.ptm.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.CertifyStep1Activity;
import com.elnovik.ptm.activity.CommonOrderCreateActivity;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.activity.OrderCreateActivity;
import com.elnovik.ptm.activity.OrderInfoActivity;
import com.elnovik.ptm.activity.StaticPageWebViewActivity;
import com.elnovik.ptm.bean.orders.Order;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Placing an order (OrderCreateActivity / CommonOrderCreateActivity with OrderCreateFragment). */
public class OrderCreateTest extends AccountTest {

    static Intent toCompanion(int id) {
        // The companion id is stored as an int extra; these tests use 2002.
        return new Intent().putExtra(OrderCreateActivity.IMPOSTER_ID, id);
    }

    /** Picks the entry at index on the picker a row opens. */
    static void pick(Activity a, int row, int index) {
        click(a, row);
        // The row's click must open a PopupWindow that is then the application's latest one;
        // setting the wheel position and pressing confirm feeds the form the same choice a user
        // would make. The index is zero-based.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        ((WheelPicker) popup.getContentView().findViewById(R.id.popupwindow_picktime_wp)).setSelectedItemPosition(index);
        popup.getContentView().findViewById(R.id.popupwindow_picktime_confirm).performClick();
    }

    /** The visible texts under a view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Walks the tree depth first in child order; an invisible or gone view drops its whole
        // subtree. TextView subclasses such as buttons count as text, and other non-group views
        // add nothing.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** Taps the view labelled so in a dialog. */
    static void press(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case, so the
        // loop below keeps only an exact match; each match is cast to TextView.
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (label.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        // If no view carries exactly that label, the test fails with an AssertionError naming it.
        throw new AssertionError("no " + label);
    }

    @Test
    public void directionalOrderIsSentAndOpensTheOrderInfo() throws Exception {
        loggedIn();
        OrderCreateActivity create = open(OrderCreateActivity.class, toCompanion(2002));
        awaitRequests(1);
        // Opening the directed form first asks the server for the current order of uid 1001.
        assertEquals("uid=1001", server.last("GET", "/wzry/orders/current").query);
        // The become-companion entry is hidden on the directed form.
        assertEquals(View.GONE, create.findViewById(R.id.fragment_n_xiadan_chengweidatui).getVisibility());
        pick(create, R.id.fragment_n_xiadan_edit_xitong, 1);
        pick(create, R.id.fragment_n_xiadan_edit_daqu, 0);
        pick(create, R.id.fragment_n_xiadan_edit_duanwei, 2);
        // These picks are sent as platform android, server wechat, level 3 and amount 3: system 1,
        // region 0, rank 2 and game count 2.
        pick(create, R.id.fragment_n_xiadan_edit_jushu, 2);
        assertEquals("安卓", text(create, R.id.fragment_n_xiadan_xitong));
        assertEquals("荣耀黄金", text(create, R.id.fragment_n_xiadan_duanwei));
        click(create, R.id.fragment_n_xiadan_submit);
        awaitRequests(1);
        assertEquals(OrderInfoActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        String body = server.last("POST", "/wzry/orders").body;
        for (String part : new String[]{"\"imposterUid\":2002", "\"uid\":\"1001\"", "\"platform\":\"android\"",
                "\"server\":\"wechat\"", "\"level\":3", "\"mode\":\"rank\"", "\"amount\":3"}) {
            assertTrue(body, body.contains(part));
        }
        // The form finishes once it has started the order info screen.
        assertTrue(create.isFinishing());
    }

    @Test
    public void missingFieldsAreAskedForInOrder() throws Exception {
        loggedIn();
        CommonOrderCreateActivity create = open(CommonOrderCreateActivity.class);
        click(create, R.id.fragment_n_xiadan_submit);
        // Missing fields are reported one at a time, system first, then region, then game count,
        // and the rank is picked here before that check is reached.
        assertEquals("必须指定系统", toast());
        pick(create, R.id.fragment_n_xiadan_edit_xitong, 0);
        click(create, R.id.fragment_n_xiadan_submit);
        assertEquals("必须指定大区", toast());
        pick(create, R.id.fragment_n_xiadan_edit_daqu, 1);
        pick(create, R.id.fragment_n_xiadan_edit_duanwei, 0);
        click(create, R.id.fragment_n_xiadan_submit);
        assertEquals("必须指定局数", toast());
        idle(200);
        // After an extra 200 ms, no order POST and no current-order GET have been made; the common
        // form does not run the current-order check.
        assertNull(server.last("POST", "/wzry/orders"));
        assertNull(server.last("GET", "/wzry/orders/current"));
    }

    @Test
    public void anUnfinishedOrderReopensItsChatRoom() throws Exception {
        loggedIn();
        // A current order with status 21 makes the directed form skip the form and reopen that
        // order's chat room.
        server.answer("GET /wzry/orders/current", "{\"order\":{\"id\":5001,\"status\":21}}");
        OrderCreateActivity create = open(OrderCreateActivity.class, toCompanion(2002));
        awaitRequests(1);
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(OrderChatRoomActivity.class.getName(), next.getComponent().getClassName());
        // The order travels as the Serializable extra ORDER_INFO, here carrying id 5001.
        assertEquals(5001, (int) ((Order) next.getSerializableExtra("ORDER_INFO")).getId());
    }

    @Test
    public void serverAskingToConfirmWaitsForContinue() throws Exception {
        loggedIn();
        // A response with confirm set to 1 makes the form ask before going on, using
        // confirmMessage as the dialog text.
        server.answer("POST /wzry/orders", "{\"confirm\":1,\"confirmMessage\":\"该陪玩正在服务中，是否继续等待？\",\"order\":{\"id\":5001}}");
        OrderCreateActivity create = open(OrderCreateActivity.class, toCompanion(2002));
        for (int row : new int[]{R.id.fragment_n_xiadan_edit_xitong, R.id.fragment_n_xiadan_edit_daqu,
                R.id.fragment_n_xiadan_edit_duanwei, R.id.fragment_n_xiadan_edit_jushu}) {
            pick(create, row, 0);
        }
        click(create, R.id.fragment_n_xiadan_submit);
        // Two requests are awaited: the current-order check on opening and the order POST.
        awaitRequests(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("该陪玩正在服务中，是否继续等待？"));
        // Nothing is started until the user answers the dialog.
        assertNull(shadowOf(create).getNextStartedActivity());
        press(dialog, "继续");
        assertEquals(OrderInfoActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void becomeCompanionFollowsTheCertificationState() throws Exception {
        loggedIn();
        // A certification status of "0", sent as a string, is shown as still under review.
        server.answer("GET /wzry/imposter/1001", "{\"status\":\"0\"}");
        CommonOrderCreateActivity create = open(CommonOrderCreateActivity.class);
        click(create, R.id.fragment_n_xiadan_chengweidatui);
        awaitRequests(1);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的认证正在审核中，请勿重复提交"));
        // When the certification fetch fails with a 500, the form toasts the failure and still
        // opens the first certification step.
        server.answer("GET /wzry/imposter/1001", 500, "{}");
        click(create, R.id.fragment_n_xiadan_chengweidatui);
        awaitRequests(1);
        assertEquals("获取认证信息失败", toast());
        assertEquals(CertifyStep1Activity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // The right icon of the navigation bar opens the price table as a static web page titled
        // 价格表.
        click(create, R.id.layout_daohanglan_right_iv);
        Intent price = shadowOf(create).getNextStartedActivity();
        assertEquals(StaticPageWebViewActivity.class.getName(), price.getComponent().getClassName());
        assertEquals("价格表", price.getStringExtra("TITLE"));
    }
}
