/*
 * Robolectric tests of the wallet screens against the stub API server: the balance and transaction
 * list, loading more rows, the refund and consumption details, gift cards, withdrawal, recharge
 * through the Ping++ payment activity, and the withdraw detail. The static helpers row and text
 * build list rows and read their text views, and RewardsTest uses them too. transaction builds the
 * Transaction that the detail screens receive as their "TRANSACTION" extra. Each test opens a
 * screen, waits for its requests, then checks the views, toasts, request bodies and started
 * intents. Detail screens opened without their extra must finish at once.
 */
package com.elnovik.ptm.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.ConsumptionDetailActivity;
import com.elnovik.ptm.activity.RechargeActivity;
import com.elnovik.ptm.activity.RefundDetailActivity;
import com.elnovik.ptm.activity.UserWithdrawActivity;
import com.elnovik.ptm.activity.WalletActivity;
import com.elnovik.ptm.activity.WithdrawDetailActivity;
import com.elnovik.ptm.bean.wallet.Transaction;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AccountTest {

    /** The view of the list's row for item i (after the headers). */
    static View row(Activity a, int listId, int i) {
        ListView list = (ListView) a.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(list.getHeaderViewsCount() + i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Amount and balance are floats, so the screens show them as text such as "20.0" and "78.5".
     * The creation time is fixed so that every transaction looks the same.
     */
    static Transaction transaction(int id, float amount, float balanceTo) {
        Transaction t = new Transaction();
        t.setId(id);
        t.setAmount(amount);
        t.setBalanceTo(balanceTo);
        t.setCreatedAt("2026-12-15 21:10");
        return t;
    }

    @Test
    public void walletShowsBalanceAndOpensASpendFromItsList() throws Exception {
        loggedIn();
        WalletActivity wallet = open(WalletActivity.class);
        awaitRequests(0);
        assertEquals("我的钱包", text(wallet, R.id.layout_daohanglan_title));
        assertEquals("58.5", text(wallet, R.id.activity_wallet_head_balance));
        View spend = row(wallet, R.id.activity_wallet_wdl, 0);
        assertEquals("订单支付", text(spend, R.id.adapter_moneyflow_action));
        // A spend row shows its amount with a leading "- ¥", and a recharge row shows "¥" alone.
        assertEquals("- ¥20.0", text(spend, R.id.adapter_moneyflow_amount));
        assertEquals("¥50.0", text(row(wallet, R.id.activity_wallet_wdl, 1), R.id.adapter_moneyflow_amount));
        row(wallet, R.id.activity_wallet_wdl, 1).findViewById(R.id.adapter_moneyflow_root).performClick();
        // peek leaves the queue untouched, so the later getNextStartedActivity still sees the
        // intent started by the spend row.
        assertNull("a recharge row opens nothing", shadowOf(wallet).peekNextStartedActivity());
        spend.findViewById(R.id.adapter_moneyflow_root).performClick();
        Activity detail = open(ConsumptionDetailActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("消费详情", text(detail, R.id.layout_daohanglan_title));
        assertEquals("-20.0", text(detail, R.id.activity_consumption_detail_amount));
        assertEquals("¥58.5", text(detail, R.id.activity_consumption_detail_balance));
    }

    @Test
    public void walletLoadMoreAsksForTheRowsAfterTheLastOne() throws Exception {
        loggedIn();
        WalletActivity wallet = open(WalletActivity.class);
        awaitRequests(0);
        wallet.onLoadMore();
        awaitRequests(1);
        // Loading more must send a fromId query. The path is compared without its query, which is
        // recorded apart.
        assertEquals("fromId=1", server.last("GET", "/wallets/my").query);
    }

    @Test
    public void refundDetailShowsTheTransactionAndClosesWithoutOne() {
        Intent intent = new Intent(app, RefundDetailActivity.class).putExtra("TRANSACTION", transaction(4, 20f, 78.5f));
        Activity refund = open(RefundDetailActivity.class, intent);
        assertEquals("20.0", text(refund, R.id.activity_refund_detail_amount));
        assertEquals("¥78.5", text(refund, R.id.activity_refund_detail_balance));
        // Opening the screen with no TRANSACTION extra must finish it.
        assertTrue(open(RefundDetailActivity.class).isFinishing());
    }

    @Test
    public void giftCardNeedsEightCharactersAndShowsTheServerAnswer() throws Exception {
        loggedIn();
        WalletActivity wallet = open(WalletActivity.class);
        awaitRequests(0);
        click(wallet, R.id.layout_daohanglan_right);
        Dialog card = ShadowDialog.getLatestDialog();
        ((TextView) card.findViewById(R.id.inputTv)).setText("1234");
        card.findViewById(R.id.action2).performClick();
        assertEquals("请输入8位有效的充值卡密码", toast());
        // The test keeps using the first dialog reference, so the right header button must show
        // that same dialog again.
        click(wallet, R.id.layout_daohanglan_right);
        ((TextView) card.findViewById(R.id.inputTv)).setText("88886666");
        card.findViewById(R.id.action2).performClick();
        awaitRequests(1);
        assertEquals("{\"card\":\"88886666\"}", server.last("POST", "/cards/my/charge/card").body);
        // With the default answer, the server's message "充值卡无效" is shown as the toast.
        assertEquals("充值卡无效", toast());
        // An answer with status 1 makes the toast show the order's statusMsg.
        server.answer("POST /cards/my/charge/card", "{\"order\":{\"status\":1,\"statusMsg\":\"充值成功，30元已到账\",\"price\":30.0}}");
        click(wallet, R.id.layout_daohanglan_right);
        ((TextView) card.findViewById(R.id.inputTv)).setText("88886666");
        card.findViewById(R.id.action2).performClick();
        awaitRequests(2);
        assertEquals("充值成功，30元已到账", toast());
    }

    @Test
    public void withdrawTakesAtMostTheBalance() throws Exception {
        loggedIn();
        WalletActivity wallet = open(WalletActivity.class);
        awaitRequests(0);
        click(wallet, R.id.activity_wallet_head_wd);
        UserWithdrawActivity withdraw = open(UserWithdrawActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("58.5", text(withdraw, R.id.activity_withdraw_user_balance));
        // Typing 60 against a balance of 58.5 is refused locally with "余额不足".
        type(withdraw, R.id.activity_withdraw_user_num, "60");
        click(withdraw, R.id.activity_withdraw_user_submit);
        assertEquals("余额不足", toast());
        // The "all" button fills in the whole balance, so the posted body is {"amount":58.5}.
        click(withdraw, R.id.activity_withdraw_user_all);
        server.answer("POST /wallets/my/withdraw", "{}");
        click(withdraw, R.id.activity_withdraw_user_submit);
        awaitRequests(2);
        assertEquals("{\"amount\":58.5}", server.last("POST", "/wallets/my/withdraw").body);
        assertEquals(app.getString(R.string.operation_success), toast());
        assertTrue(withdraw.isFinishing());
        // The count matches the exact path, so the two loads of /wallets/my are the first open and
        // the reload after the withdrawal.
        assertEquals("the wallet reloads on the balance event", 2, count("/wallets/my"));
        assertTrue(open(UserWithdrawActivity.class).isFinishing());
    }

    /**
     * Counts the recorded requests whose path equals path exactly, whatever their method or query.
     */
    private int count(String path) {
        int n = 0;
        for (stubserver.ApiServer.Request r : server.requests) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void rechargeCreatesAPayOrderAndAnUnpaidAnswerKeepsTheScreen() throws Exception {
        loggedIn();
        RechargeActivity recharge = open(RechargeActivity.class);
        // Submitting an empty amount gives a toast and sends nothing.
        click(recharge, R.id.activity_recharge_submit);
        assertEquals("请输入充值金额", toast());
        type(recharge, R.id.activity_recharge_et_input, "50.8");
        click(recharge, R.id.activity_recharge_submit);
        awaitRequests(1);
        // "50.8" is sent as the string "50", so the fraction is dropped before the order is
        // created.
        assertEquals("{\"amount\":\"50\"}", server.last("POST", "/wallets/my/charge").body);
        ShadowActivity.IntentForResult pay = shadowOf(recharge).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Building the payment activity here yields R_FAIL, and that result is fed back to the
        // recharge screen.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        assertEquals(Pingpp.R_FAIL, shadowOf(payment).getResultIntent().getStringExtra(Pingpp.EXTRA_PAY_RESULT));
        shadowOf(recharge).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        Dialog shown = ShadowDialog.getLatestDialog();
        // A failed payment must leave no success dialog showing and must keep the screen open.
        assertTrue("no 充值成功 dialog", shown == null || !shown.isShowing());
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void rechargeBelowOneYuanIsRefused() throws Exception {
        loggedIn();
        RechargeActivity recharge = open(RechargeActivity.class);
        // 0.5 is below one yuan, so it is refused with a toast before any charge request.
        type(recharge, R.id.activity_recharge_et_input, "0.5");
        click(recharge, R.id.activity_recharge_submit);
        assertEquals("充值金额无效", toast());
        assertNull(server.last("POST", "/wallets/my/charge"));
    }

    @Test
    public void withdrawDetailFollowsTheAuditAndTransfer() throws Exception {
        Intent intent = new Intent(app, WithdrawDetailActivity.class).putExtra("TRANSACTION", transaction(3, 10.5f, 48f));
        WithdrawDetailActivity detail = open(WithdrawDetailActivity.class, intent);
        awaitRequests(0);
        // The detail screen requests the transaction by the id of its extra, here 3.
        assertEquals("/wallets/trans/3", server.requests.get(0).path);
        assertEquals("提现详情", text(detail, R.id.layout_daohanglan_title));
        assertEquals("10.5", text(detail, R.id.activity_withdraw_detail_balance));
        assertEquals("已转账", text(detail, R.id.activity_withdraw_detail_status));
        assertTrue(text(detail, R.id.activity_withdraw_transfer_detail).contains("交易号4200000123"));
        // In this answer the request has status 2, so the status reads "被拒绝" and the transfer
        // section is hidden.
        server.answer("GET /wallets/trans/3", "{\"transaction\":{\"id\":3,\"amount\":10.5},\"detail\":{\"request\":{\"status\":2,\"updatedAt\":\"2026-12-16 10:00\"}}}");
        detail = open(WithdrawDetailActivity.class, intent);
        awaitRequests(0);
        assertEquals("被拒绝", text(detail, R.id.activity_withdraw_detail_status));
        assertEquals(View.GONE, detail.findViewById(R.id.activity_withdraw_transfer).getVisibility());
    }
}
