/*
 * Covers the companion's money screens: the order-setting summary, the current-order row with its
 * accept/reject dialog, the withdraw screen with its transaction list and detail screens, and the
 * plain withdraw form. Answers set with server.answer before a screen opens decide what it loads,
 * and answers replaced mid-test decide what a later reload gets. Rows and texts are read through
 * helpers of AccountTest and WalletTest. Requests are read through server.last, which gives the
 * latest matching request or null.
 */
package com.elnovik.ptm.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.ImposterIncomeDetailActivity;
import com.elnovik.ptm.activity.ImposterWithdrawActivity;
import com.elnovik.ptm.activity.ImposterWithdrawDetailActivity;
import com.elnovik.ptm.activity.OrderAcquireActivity;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.activity.ReceiveOrderSettingActivity;
import com.elnovik.ptm.activity.WithdrawActivity;
import com.elnovik.ptm.bean.orders.Order;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.elnovik.ptm.wallet.WalletTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImposterMoneyTest extends AccountTest {

    @Test
    public void orderSettingShowsTotalsAndLeadsToWithdrawAndGrabbing() throws Exception {
        loggedIn();
        // With a null order and only totals, the screen shows the summary and the start button.
        // The answer's 12, 4.8 and 118.0 must appear as the count, the score and the withdrawable
        // amount.
        server.answer("GET /wzry/imposters/1001", "{\"order\":null,\"total\":12,\"score\":4.8,\"totalAmount\":118.0}");
        ReceiveOrderSettingActivity setting = open(ReceiveOrderSettingActivity.class);
        awaitRequests(0);
        // The first request the screen sends must be this profile path.
        assertEquals("/wzry/imposters/1001", server.requests.get(0).path);
        assertEquals("小猪", text(setting, R.id.activity_receive_order_setting_name));
        assertEquals("4.8", text(setting, R.id.activity_receive_order_setting_score));
        assertEquals("12", text(setting, R.id.activity_receive_order_setting_num));
        assertEquals("118.0", text(setting, R.id.activity_receive_order_setting_tx_tv));
        // With no current order the start button stays visible; in the next test an order hides
        // it.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.activity_receive_order_setting_start).getVisibility());
        click(setting, R.id.activity_receive_order_setting_start);
        assertEquals(OrderAcquireActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        click(setting, R.id.activity_receive_order_setting_tx_ll);
        Intent toWithdraw = shadowOf(setting).getNextStartedActivity();
        // The withdrawable total is passed on as a float extra. The default of -1 makes a missing
        // extra fail the exact comparison.
        assertEquals(118.0f, toWithdraw.getFloatExtra(ImposterWithdrawActivity.WITHDRAWABLE_AMOUNT, -1), 0);
    }

    @Test
    public void currentOrderRowOpensTheDirectionalDialogOrTheChatRoom() throws Exception {
        loggedIn();
        // A template with two slots, the order id and the status. Order 7 with status 22 gives a
        // row that opens the dialog, and order 8 with status 21 one that opens the chat room.
        String order = "{\"order\":{\"id\":%d,\"uid\":1001,\"userName\":\"小猪\",\"roomId\":100086,\"amount\":3,"
                + "\"productUnit\":\"局\",\"earnPrice\":\"24\",\"status\":%d},\"total\":12,\"score\":4.8,\"totalAmount\":118.0}";
        server.answer("GET /wzry/imposters/1001", String.format(order, 7, 22));
        ReceiveOrderSettingActivity setting = open(ReceiveOrderSettingActivity.class);
        ListView list = (ListView) setting.findViewById(R.id.activity_receive_order_setting_lv);
        // Polls up to 100 times, 50 ms apart, until the adapter has a row, since the order arrives
        // asynchronously.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            idle(50);
        }
        // A current order hides the start button.
        assertEquals(View.GONE, setting.findViewById(R.id.activity_receive_order_setting_start).getVisibility());
        View directional = row(setting, R.id.activity_receive_order_setting_lv, 0);
        assertEquals("小猪", WalletTest.text(directional, R.id.adapter_receive_order_setting_tv11));
        // The total shows the answer's earnPrice of 24.
        assertEquals("共计：¥24元", WalletTest.text(directional, R.id.adapter_receive_order_setting_total));
        // an order sent to this companion is answered in the accept/reject dialog
        directional.findViewById(R.id.adapter_receive_order_setting_ll).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("小猪", ((TextView) ask.findViewById(R.id.dialog_new_order_user)).getText().toString());
        // The info text ends with the answer's amount 3 followed by its productUnit.
        assertTrue(((TextView) ask.findViewById(R.id.dialog_new_order_info)).getText().toString().endsWith(" 3局"));
        // no title strip, dark texts, and 拒绝/接单 are the grey and orange buttons of the theme3 dialogs
        assertTrue(ask.getWindow().hasFeature(android.view.Window.FEATURE_NO_TITLE));
        assertEquals(0xFF333333, ((TextView) ask.findViewById(R.id.dialog_new_order_user)).getCurrentTextColor());
        assertEquals(R.drawable.theme3_btn_dialog_left, shadowOf(ask.findViewById(R.id.dialog_new_order_refuse).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.theme3_btn_dialog_right, shadowOf(ask.findViewById(R.id.dialog_new_order_accept).getBackground()).getCreatedFromResId());
        // The answer is swapped to order 8 before the refusal, so the reload that follows the
        // reject shows the new order.
        server.answer("GET /wzry/imposters/1001", String.format(order, 8, 21));
        ask.findViewById(R.id.dialog_new_order_refuse).performClick();
        // Waits until row 0 holds order 8, which shows that the list has reloaded.
        for (int i = 0; i < 100 && ((Order) list.getAdapter().getItem(0)).getId() != 8; i++) {
            idle(50);
        }
        // The reject is posted on order 7's path, the order the dialog was opened for.
        assertNotNull(server.last("POST", "/wzry/orders/7/rejectWithConfirm"));
        assertEquals(app.getString(R.string.operation_success), toast());
        // the list reloads; a matched order opens its chat room
        row(setting, R.id.activity_receive_order_setting_lv, 0).findViewById(R.id.adapter_receive_order_setting_ll).performClick();
        Intent room = shadowOf(setting).getNextStartedActivity();
        assertEquals(OrderChatRoomActivity.class.getName(), room.getComponent().getClassName());
        // The chat room receives the whole order under ORDER_INFO, here the reloaded order 8.
        assertEquals(Integer.valueOf(8), ((Order) room.getSerializableExtra("ORDER_INFO")).getId());
    }

    /** Logs in and opens the companion's withdraw screen with 118 yuan to withdraw, once its first page has come. */
    private ImposterWithdrawActivity openWithdraw() throws Exception {
        loggedIn();
        // The amount extra is required; the test below shows that without it the screen finishes
        // at once.
        ImposterWithdrawActivity withdraw = open(ImposterWithdrawActivity.class,
                new Intent(app, ImposterWithdrawActivity.class).putExtra(ImposterWithdrawActivity.WITHDRAWABLE_AMOUNT, 118.0f));
        awaitRequests(0);
        return withdraw;
    }

    @Test
    public void companionWithdrawListsTransactionsAndNeedsOneYuan() throws Exception {
        ImposterWithdrawActivity withdraw = openWithdraw();
        // The balance shows the 118.0 passed in the extra.
        assertEquals("118.0", text(withdraw, R.id.activity_withdraw_imposter_balance));
        View income = row(withdraw, R.id.activity_withdraw_imposter_wdl, 0);
        // Row 0 of the stub transactions is an income of 18.0. Its detail screen shows that amount
        // and a balance of 118.0.
        assertEquals("¥18.0", WalletTest.text(income, R.id.adapter_moneyflow_amount));
        income.findViewById(R.id.adapter_moneyflow_root).performClick();
        Activity incomeDetail = open(ImposterIncomeDetailActivity.class, shadowOf(withdraw).getNextStartedActivity());
        assertEquals("收入详情", text(incomeDetail, R.id.layout_daohanglan_title));
        assertEquals("18.0", text(incomeDetail, R.id.activity_income_detail_amount));
        assertEquals("¥118.0", text(incomeDetail, R.id.activity_income_detail_balance));

        // The checks run in order: an empty amount, then an amount below 1 yuan. After that the
        // all button fills in the whole balance.
        click(withdraw, R.id.activity_withdraw_imposter_submit);
        assertEquals("请填写金额", toast());
        type(withdraw, R.id.activity_withdraw_imposter_withdraw_num, "0.5");
        click(withdraw, R.id.activity_withdraw_imposter_submit);
        assertEquals("提现金额不得低于1元", toast());
        click(withdraw, R.id.activity_withdraw_imposter_all);
        server.answer("POST /wzry/imposters/withDraw/1001", "{}");
        click(withdraw, R.id.activity_withdraw_imposter_submit);
        awaitRequests(1);
        // The body must hold exactly the 118.0 the all button filled in.
        assertEquals("{\"amount\":118.0}", server.last("POST", "/wzry/imposters/withDraw/1001").body);
        assertEquals(app.getString(R.string.operation_success), toast());
        assertTrue(withdraw.isFinishing());
        // Opened without the WITHDRAWABLE_AMOUNT extra, the screen finishes at once.
        assertTrue("no amount, no screen", open(ImposterWithdrawActivity.class).isFinishing());
    }

    @Test
    public void companionWithdrawLoadMoreAsksForTheRowsAfterTheLastOne() throws Exception {
        ImposterWithdrawActivity withdraw = openWithdraw();
        // onLoadMore must ask for exactly fromId=20; in the next test, row 1 of the same first
        // page opens transaction 20.
        withdraw.onLoadMore();
        awaitRequests(1);
        assertEquals("fromId=20", server.last("GET", "/wzry/imposters/my/transactions").query);
    }

    @Test
    public void companionWithdrawDetailListsItsSteps() throws Exception {
        ImposterWithdrawActivity withdraw = openWithdraw();
        row(withdraw, R.id.activity_withdraw_imposter_wdl, 1).findViewById(R.id.adapter_moneyflow_root).performClick();
        Activity detail = open(ImposterWithdrawDetailActivity.class, shadowOf(withdraw).getNextStartedActivity());
        awaitRequests(0);
        // The detail screen fetches the clicked row's transaction by putting its id in the path.
        assertEquals("/wzry/imposters/my/transactions/20", server.last("GET", "/transactions/20").path);
        assertEquals("-50.0元", text(detail, R.id.activity_imposter_withdraw_detail_amount));
        assertEquals("提现成功", text(detail, R.id.activity_imposter_withdraw_detail_result));
        // Row 2 of the detail's step list must be the transfer step.
        assertEquals("已转账到微信", WalletTest.text(row(detail, R.id.activity_imposter_withdraw_detail_lv, 2), R.id.adapter_detail_title));
    }

    @Test
    public void withdrawFormChecksItsFieldsAndSendsThem() throws Exception {
        loggedIn();
        WithdrawActivity form = open(WithdrawActivity.class);
        assertEquals("提现", text(form, R.id.layout_daohanglan_title));
        // With only the account filled, the submit reports incomplete data. The short phone number
        // then gets past that check but fails the phone format.
        type(form, R.id.activity_withdraw_account, "wx_pig");
        click(form, R.id.activity_withdraw_submit);
        assertEquals("请完成填写资料", toast());
        type(form, R.id.activity_withdraw_phone_number, "1380000");
        type(form, R.id.withdraw_num, "20");
        click(form, R.id.activity_withdraw_submit);
        assertEquals("手机号码不正确", toast());
        type(form, R.id.activity_withdraw_phone_number, "13800000000");
        server.answer("POST /wzry/imposters/withDraw/1001", "{}");
        click(form, R.id.activity_withdraw_submit);
        awaitRequests(1);
        String sent = server.last("POST", "/wzry/imposters/withDraw/1001").body;
        // The typed 20 is sent as 20.0, and the phone and account are sent under the keys checked
        // here.
        assertTrue(sent, sent.contains("\"amount\":20.0") && sent.contains("\"mobile\":\"13800000000\"") && sent.contains("\"wechat\":\"wx_pig\""));
        assertEquals(app.getString(R.string.operation_success), toast());
        assertTrue(form.isFinishing());
    }
}
