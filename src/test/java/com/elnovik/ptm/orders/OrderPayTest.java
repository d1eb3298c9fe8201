/*
 * Tests paying for order 5001 against the server field of AccountTest. The order info screen
 * prices the order, adds insurance or a coupon and starts the pay screen. Further tests cover the
 * coupon picker's result, repaying an existing order, and the pay screen's wallet and WeChat
 * channels. They also cover an interrupted payment and the payment countdown. The order object is
 * parsed by created() from the same stub JSON the server answers for order creation, and the pay
 * answer is swapped for PAID wherever a payment must go through. Pay screens are built through an
 * ActivityController, so a test can pause, stop and resume them around a returned payment result.
 */
package com.elnovik.ptm.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.activity.OrderCouponActivity;
import com.elnovik.ptm.activity.OrderInfoActivity;
import com.elnovik.ptm.activity.OrderPayActivity;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.wallet.Coupon;
import com.elnovik.ptm.utils.JsonUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;

import static com.elnovik.ptm.orders.OrderCreateTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order info (coupon, insurance, total), the usable coupons, and paying. */
public class OrderPayTest extends AccountTest {

    /** The server's answer to a paid order 5001: the order and its Ping++ charge. */
    static final String PAID = "{\"finalPrice\":15.0,\"order\":{\"id\":5001,\"uid\":1001,\"imposterUid\":0,\"status\":20,\"platform\":\"android\",\"server\":\"wechat\","
            + "\"level\":3,\"gameMode\":\"rank\",\"amount\":3,\"parPrice\":\"5\",\"totalPrice\":\"15.00\"},\"payOrder\":{\"id\":\"ch_5001\",\"object\":\"charge\",\"channel\":\"wx\",\"amount\":1500,"
            + "\"credential\":{\"object\":\"credential\",\"wx\":{\"appId\":\"wx_app\",\"partnerId\":\"1\",\"prepayId\":\"wx5001\",\"nonceStr\":\"n\",\"timeStamp\":1525176000,\"packageValue\":\"Sign=WXPay\",\"sign\":\"s\"}}}}";

    /** The order as the server answers the order request. */
    static OrderCreateResult created() throws Exception {
        // The path is relative and resolves against the working directory the tests run in;
        // readAllBytes throws if the stub file is absent, and the bytes are read as UTF-8 before
        // JsonUtil maps them to OrderCreateResult.
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/POST/wzry/orders.json")), "UTF-8");
        return JsonUtil.node2pojo(JsonUtil.json2node(json), new TypeReference<OrderCreateResult>() {});
    }

    OrderInfoActivity info() throws Exception {
        // Opens the info screen with a freshly parsed order and awaits one request, the total
        // price query checked in the first test; each caller logs in before calling this.
        OrderInfoActivity info = open(OrderInfoActivity.class, new Intent().putExtra(OrderInfoActivity.ORDER_INFO, created()));
        awaitRequests(1);
        return info;
    }

    @Test
    public void orderInfoShowsTheOrderAndTheServersTotal() throws Exception {
        loggedIn();
        OrderInfoActivity info = info();
        assertEquals("安卓", text(info, R.id.activity_n_dingdanxinxi_label1));
        assertEquals("荣耀黄金", text(info, R.id.activity_n_dingdanxinxi_label2));
        assertEquals("3局", text(info, R.id.activity_n_dingdanxinxi_jushu));
        assertEquals("5元", text(info, R.id.activity_n_dingdanxinxi_danjia));
        assertEquals("15.00", text(info, R.id.activity_n_dingdanxinxi_yfje));
        // With no coupon and no service chosen yet, the price query carries only the order id.
        assertEquals("{\"orderId\":5001}", server.last("POST", "/wzry/orders/query/total_price").body);
        // Insurance: the dialog opens ticked; confirming asks for the price with the service.
        click(info, R.id.activity_n_dingdanxinxi_fcx);
        Dialog insure = ShadowDialog.getLatestDialog();
        assertEquals("每输一局赔付3元  翻车险总计6.00元", ((android.widget.TextView) insure.findViewById(R.id.descriptionTv)).getText().toString());
        // defineTv is the dialog's confirm view; after the new price query, the insurance view's
        // own text becomes the insured amount.
        insure.findViewById(R.id.defineTv).performClick();
        awaitRequests(1);
        assertEquals("6.00元", text(info, R.id.activity_n_dingdanxinxi_fcx));
        assertTrue(server.last("POST", "/total_price").body.contains("\"services\":[\"ensurance\"]"));
        click(info, R.id.activity_n_dingdanxinxi_zhifudingdan);
        Intent pay = shadowOf(info).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // ORDER_INFO reaches the pay screen as a HashMap whose services entry is a String array,
        // so these casts fail if either type changes.
        assertEquals("[ensurance]", java.util.Arrays.toString((String[]) ((HashMap<?, ?>) pay.getSerializableExtra(OrderPayActivity.ORDER_INFO)).get("services")));
    }

    @Test
    public void aChosenCouponComesBackAndIsPriced() throws Exception {
        loggedIn();
        OrderInfoActivity info = info();
        click(info, R.id.activity_n_dingdanxinxi_yhq);
        // The coupon picker is started, not run; it is opened here with that same intent, so its
        // result can be fed back as the answer to that request.
        Intent pick = shadowOf(info).getNextStartedActivity();
        OrderCouponActivity coupons = open(OrderCouponActivity.class, pick);
        awaitRequests(1);
        ListView list = (ListView) coupons.findViewById(R.id.lv);
        assertTrue(texts(list).toString(), texts(list).contains("有效期2018-05-01至2018-06-01"));
        // The second coupon row is tapped first and leaves the picker open; only the first row's
        // tap ends it, returning coupon 71.
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.body).performClick();
        assertFalse(coupons.isFinishing());
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.body).performClick();
        assertTrue(coupons.isFinishing());
        Intent result = shadowOf(coupons).getResultIntent();
        assertEquals(71, (int) ((Coupon) result.getSerializableExtra("COUPON")).getId());
        // The price reply is swapped before the result arrives, so the re-price takes a discount
        // of 5.00 off 15.00, leaving the 10.00 checked below.
        server.answer("POST /wzry/orders/query/total_price", "{\"total\":\"15.00\",\"discount\":\"5.00\",\"pay\":\"10.00\"}");
        // receiveResult delivers the picked coupon to the info screen as the answer to the
        // original pick intent.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, result);
        awaitRequests(1);
        assertEquals("满15减5元", text(info, R.id.activity_n_dingdanxinxi_yhq));
        assertEquals("10.00", text(info, R.id.activity_n_dingdanxinxi_yfje));
        assertTrue(server.last("POST", "/total_price").body.contains("\"couponId\":71"));
    }

    @Test
    public void repayingAnOrderCannotChangeIt() throws Exception {
        loggedIn();
        OrderInfoActivity info = open(OrderInfoActivity.class, new Intent().putExtra(OrderInfoActivity.ORDER_ID, "5001"));
        // Opening by id alone, with no order object, is awaited for two requests, after which the
        // coupon label has been filled in from the server.
        awaitRequests(2);
        assertEquals("满15减5元", text(info, R.id.activity_n_dingdanxinxi_yhq));
        click(info, R.id.activity_n_dingdanxinxi_yhq);
        // On a repaid order the coupon row starts no picker, so the next started intent is null.
        assertNull(shadowOf(info).getNextStartedActivity());
        // A 500 on the repay call must end in the 加载失败 toast, and the order views must be absent,
        // so findViewById on the coupon id returns null.
        server.answer("POST /wzry/orders/5001/repay", 500, "busy");
        OrderInfoActivity failed = open(OrderInfoActivity.class, new Intent().putExtra(OrderInfoActivity.ORDER_ID, "5001"));
        awaitRequests(1);
        assertEquals("加载失败", toast());
        assertNull(failed.findViewById(R.id.activity_n_dingdanxinxi_yhq));
    }

    OrderPayActivity pay() throws Exception {
        // Returns the set-up activity for tests that need not drive its lifecycle.
        return screen().get();
    }

    ActivityController<OrderPayActivity> screen() throws Exception {
        OrderCreateResult order = created();
        // setup() creates, starts, resumes and shows the activity; ORDER_INFO is an empty map, so
        // no services reach the pay request.
        return Robolectric.buildActivity(OrderPayActivity.class, new Intent().putExtra(OrderPayActivity.ORDER_CREATE_RESULT, order)
                .putExtra(OrderPayActivity.ORDER_INFO, new HashMap<String, Object>())).setup();
    }

    /** Taps the pay channel row at index (0 wallet, 1 WeChat). */
    static void choose(OrderPayActivity pay, int index) {
        ListView list = (ListView) pay.findViewById(R.id.activity_n_dingdanzhifu_lv);
        // The child index is used as is, with no header offset, so this relies on the list having
        // no header views and the row being laid out.
        list.getChildAt(index).findViewById(R.id.body).performClick();
    }

    @Test
    public void walletPaymentOpensTheOrderChatRoom() throws Exception {
        loggedIn();
        OrderPayActivity pay = pay();
        assertEquals("15.0元", text(pay, R.id.activity_n_dingdanzhifu_total));
        ListView list = (ListView) pay.findViewById(R.id.activity_n_dingdanzhifu_lv);
        // The wallet row shows its balance beside 余额, so three strings come from the two channel
        // rows.
        assertEquals("[余额, 50.0元, 微信]", texts(list).toString());
        click(pay, R.id.activity_n_dingdanzhifu_submit);
        // Submitting before any channel is chosen is refused with a toast.
        assertEquals("必须选择支付渠道", toast());
        choose(pay, 0);
        server.answer("POST /wzry/orders/5001/pay", PAID);
        click(pay, R.id.activity_n_dingdanzhifu_submit);
        awaitRequests(1);
        // The wallet channel is sent as the single field payBy wallet.
        assertEquals("{\"payBy\":\"wallet\"}", server.last("POST", "/wzry/orders/5001/pay").body);
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        Intent room = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderChatRoomActivity.class.getName(), room.getComponent().getClassName());
        // The chat room gets the order from PAID, whose status 20 must read as paid but not yet
        // matched.
        assertTrue(((Order) room.getSerializableExtra("ORDER_INFO")).statusOrderPaidButNotMatched());
    }

    @Test
    public void anOrderWithoutAWalletStillAsksForAChannel() throws Exception {
        loggedIn();
        OrderCreateResult order = created();
        // Even without a wallet on the order, submitting with no channel chosen must give the same
        // toast.
        order.setWallet(null);
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, new Intent().putExtra(OrderPayActivity.ORDER_CREATE_RESULT, order)
                .putExtra(OrderPayActivity.ORDER_INFO, new HashMap<String, Object>())).setup().get();
        click(pay, R.id.activity_n_dingdanzhifu_submit);
        assertEquals("必须选择支付渠道", toast());
    }

    @Test
    public void weChatPaymentWithoutWeChatStaysUnpaid() throws Exception {
        loggedIn();
        OrderPayActivity pay = pay();
        choose(pay, 1);
        server.answer("POST /wzry/orders/5001/pay", PAID);
        click(pay, R.id.activity_n_dingdanzhifu_submit);
        awaitRequests(1);
        assertEquals("{\"payBy\":\"wechat\"}", server.last("POST", "/wzry/orders/5001/pay").body);
        // The WeChat channel starts PaymentActivity for a result, carrying the charge from PAID.
        Intent charge = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), charge.getComponent().getClassName());
        // The payment activity is actually run here, and the result code and intent it sets are
        // fed back; the test expects that to read as WeChat not being installed, leaving the pay
        // screen open.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(pay).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("未安装微信", toast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaymentLeftUnpaidStaysUnpaidWhenThePayScreenComesBack() throws Exception {
        loggedIn();
        ActivityController<OrderPayActivity> screen = screen();
        OrderPayActivity pay = screen.get();
        choose(pay, 1);
        server.answer("POST /wzry/orders/5001/pay", PAID);
        click(pay, R.id.activity_n_dingdanzhifu_submit);
        awaitRequests(1);
        Intent charge = shadowOf(pay).getNextStartedActivityForResult().intent;
        // A cancel answer is primed before PaymentActivity is built, so the result it sets is a
        // cancelled payment.
        Pingpp.answerNextPaymentForTest(Pingpp.R_CANCEL);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        // The pay screen is stopped before the result arrives and restarted after it, as when the
        // user comes back from the payment app.
        screen.pause().stop();
        shadowOf(pay).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        screen.restart().resume();
        awaitRequests(1);
        // After resuming, the latest request must be the order info fetch, so the screen re-reads
        // the order's state when it returns.
        assertEquals("/wzry/orders/5001/info", server.requests.get(server.requests.size() - 1).path);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theOrderTimesOutAfterFiveMinutes() throws Exception {
        loggedIn();
        OrderPayActivity pay = pay();
        // The countdown runs on the application's count-down thread, so time is advanced on that
        // looper, and then the main looper is idled to apply the updates.
        shadowOf(MyApplication.getInstance().getCountDownThread().getLooper()).idleFor(Duration.ofSeconds(61));
        idle(100);
        // 61 seconds off five minutes leaves 03:59; the pattern accepts 03:50 to 03:59, so a tick
        // either way still passes.
        assertTrue(text(pay, R.id.activity_n_dingdanzhifu_time_remain).matches("03:5\\d"));
        // Four more minutes bring the total to 5:01, past the limit, so the order must time out,
        // return to MainActivity and disable submit.
        shadowOf(MyApplication.getInstance().getCountDownThread().getLooper()).idleFor(Duration.ofMinutes(4));
        idle(100);
        assertEquals("订单已超时", toast());
        Intent main = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(pay.findViewById(R.id.activity_n_dingdanzhifu_submit).isEnabled());
    }

}
