/*
 * Walks the N_ order screens, the range order screens and the exact order screen end to end. Tests
 * host a fragment or open an activity directly, fill pickers with OrderCreateTest.pick, submit,
 * and then follow each started intent by opening the next activity with that same intent, checking
 * request bodies on the stubbed server along the way. Payment is carried as far as the Ping++
 * PaymentActivity, whose result is fed back to the paying screen. Countdowns are moved forward by
 * idling the looper of the application's count-down thread rather than the main looper.
 */
package com.elnovik.ptm.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.CommonOrderCreateActivity;
import com.elnovik.ptm.activity.JingQueXiaDanActivity;
import com.elnovik.ptm.activity.FanWeiXiaDan2Activity;
import com.elnovik.ptm.activity.FanWeiXiaDanActivity;
import com.elnovik.ptm.activity.N_DingDanXinXiActivity;
import com.elnovik.ptm.activity.N_DingDanZhiFuActivity;
import com.elnovik.ptm.activity.N_DingDanZhifuChengGongActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.fragment.N_XiaDanFragment;
import com.elnovik.ptm.socket.bean.PTMMessageWrapper;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static com.elnovik.ptm.orders.OrderCreateTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The N_ order flow: N_XiaDanFragment → N_DingDanXinXi → N_DingDanZhiFu, and the wait for a taker. */
public class OlderOrderTest extends AccountTest {

    @Test
    public void orderFormLeadsToWeChatPayment() throws Exception {
        loggedIn();
        // The order POST is answered with OrderPayTest.PAID so that the flow continues past
        // creation to the summary screen.
        server.answer("POST /wzry/orders", OrderPayTest.PAID);
        CommonOrderCreateActivity host = open(CommonOrderCreateActivity.class);
        // commitNow attaches the fragment synchronously, so its rows exist before the first pick.
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_order_create_container, new N_XiaDanFragment()).commitNow();
        pick(host, R.id.fragment_n_xiadan_edit_xitong, 0);
        pick(host, R.id.fragment_n_xiadan_edit_daqu, 1);
        // Rank index 16 shows up as level 7 in the body; region index 1 shows up as server qq.
        pick(host, R.id.fragment_n_xiadan_edit_duanwei, 16);
        click(host, R.id.fragment_n_xiadan_submit);
        // The mode is checked while the game count is still unset, so its toast comes first here.
        assertEquals("必须指定模式", toast());
        // Mode index 0 is sent as "pair".
        pick(host, R.id.fragment_n_xiadan_edit_moshi, 0);
        pick(host, R.id.fragment_n_xiadan_edit_jushu, 0);
        click(host, R.id.fragment_n_xiadan_submit);
        awaitRequests(1);
        String body = server.last("POST", "/wzry/orders").body;
        assertTrue(body, body.contains("\"mode\":\"pair\"") && body.contains("\"level\":7") && body.contains("\"server\":\"qq\""));
        // Creating the order does not open payment; it starts the summary screen, which is then
        // opened with that exact intent so its extras carry over.
        Intent info = shadowOf(host).getNextStartedActivity();
        assertEquals(N_DingDanXinXiActivity.class.getName(), info.getComponent().getClassName());
        N_DingDanXinXiActivity summary = open(N_DingDanXinXiActivity.class, info);
        assertEquals("15.00元", text(summary, R.id.activity_n_dingdanxinxi_zhifu));
        click(summary, R.id.activity_n_dingdanxinxi_zhifudingdan);
        N_DingDanZhiFuActivity pay = open(N_DingDanZhiFuActivity.class, shadowOf(summary).getNextStartedActivity());
        // The same 15.00元 total is shown on the summary and on the payment screen.
        assertEquals("15.00元", text(pay, R.id.activity_n_dingdanzhifu_total));
        click(pay, R.id.activity_n_dingdanzhifu_submit);
        // Submitting starts PaymentActivity for a result, with a charge JSON whose channel is wx.
        Intent charge = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertTrue(charge.getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("\"channel\":\"wx\""));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        // The real PaymentActivity is built from the charge intent and its result code and data
        // are handed back; with no WeChat app it reports that, and the screen toasts "未安装微信"
        // (WeChat not installed).
        shadowOf(pay).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("未安装微信", toast());
    }

    @Test
    public void waitingForATakerCountsDownAndEndsOnAnAnswer() throws Exception {
        loggedIn();
        N_DingDanZhifuChengGongActivity wait = open(N_DingDanZhifuChengGongActivity.class);
        // The countdown posts to the application's count-down thread, so that looper is advanced
        // 30 seconds; idle(100) then lets the main thread apply the new text.
        shadowOf(MyApplication.getInstance().getCountDownThread().getLooper()).idleFor(Duration.ofSeconds(30));
        idle(100);
        // Accepting 90 or 89 allows for where the 30 seconds land against a tick; two minutes
        // later the wait ends on its own.
        assertTrue(text(wait, R.id.activity_n_dingdanzhifuchenggong_gif_tv).matches("(90|89)秒后无人接单将自动取消"));
        PTMMessageWrapper accepted = new PTMMessageWrapper();
        accepted.id = 5;
        // A PTMMessageWrapper with id 5 posted on the application event bus is handled as the
        // order being accepted.
        MyApplication.getInstance().getEventBus().post(accepted);
        assertEquals("订单被接受", toast());
        N_DingDanZhifuChengGongActivity nobody = open(N_DingDanZhifuChengGongActivity.class);
        // A fresh wait screen that gets no message within two minutes toasts that nobody took the
        // order and finishes.
        shadowOf(MyApplication.getInstance().getCountDownThread().getLooper()).idleFor(Duration.ofMinutes(2));
        idle(100);
        assertEquals("无人接单", toast());
        assertTrue(nobody.isFinishing());
    }

    @Test
    public void rangeOrderIsPublishedAndWaitsForTakers() throws Exception {
        loggedIn();
        FanWeiXiaDanActivity range = open(FanWeiXiaDanActivity.class);
        awaitRequests(1);
        click(range, R.id.activity_place_order_submit);
        // The expected price is the first thing the range form requires.
        assertEquals("请输入期望价格", toast());
        type(range, R.id.activity_place_order_price, "20");
        type(range, R.id.activity_place_order_message, "来个国服");
        click(range, R.id.activity_place_order_submit);
        awaitRequests(1);
        String body = server.last("POST", "/gamePlayOrder/createGameRangeOrder").body;
        // This body is form-encoded as key=value pairs rather than JSON; times=1 and OrderType=0
        // are sent although neither is entered here.
        assertTrue(body, body.contains("amount=20") && body.contains("times=1") && body.contains("OrderType=0"));
        Intent wait = shadowOf(range).getNextStartedActivity();
        assertEquals(FanWeiXiaDan2Activity.class.getName(), wait.getComponent().getClassName());
        // The range screen finishes itself once it has started the waiting screen.
        assertTrue(range.isFinishing());
        Activity takers = open(FanWeiXiaDan2Activity.class, wait);
        awaitRequests(1);
        // The waiting screen asks for takers with 901 in its query string.
        assertTrue(server.last("GET", "/userInfo/getUserListByRangeOrder").query.contains("901"));
        assertTrue(OrderCreateTest.texts(takers.getWindow().getDecorView()).contains("阿珂"));
        // Gender icons follow list order: the first taker shows the female icon, the second the
        // male one.
        assertEquals(java.util.Arrays.asList(R.drawable.peiniwan_nv, R.drawable.peiniwan_nan), com.elnovik.ptm.social.SocialTest.images(takers.getWindow().getDecorView(), R.id.adapter_fanweixiadan2_gender));
        // the minutes and seconds read as one countdown line
        View minutes = takers.findViewById(R.id.activity_fanweixiadan_2_minutes);
        // The parent's visible texts are joined so the separate minute and second views read as
        // one string such as 1分59秒; equal tops require them to sit on the same row.
        String countdown = String.join("", OrderCreateTest.texts((View) minutes.getParent()));
        assertTrue(countdown, countdown.matches("\\d+分\\d+秒") && minutes.getTop() == takers.findViewById(R.id.activity_fanweixiadan_2_seconds).getTop());
    }

    @Test
    public void exactOrderNeedsHoursAndAFreeOneIsCreatedAtOnce() throws Exception {
        loggedIn();
        UserInfo player = new UserInfo();
        player.setUserId("2002");
        player.setNickName("阿珂");
        JingQueXiaDanActivity exact = open(JingQueXiaDanActivity.class,
                new Intent().putExtra(JingQueXiaDanActivity.USER_INFO, player));
        assertEquals("免费", text(exact, R.id.activity_xiadan_fee));
        click(exact, R.id.activity_xiadan_submit);
        // With no duration picked, submit is refused with a toast asking for one.
        assertEquals("请指定时长", toast());
        pick(exact, R.id.activity_xiadan_edit_time, 1);
        // Duration index 1 shows as 2小时 and is sent as times=2.
        assertEquals("2小时", text(exact, R.id.activity_xiadan_time));
        // An envelope with errorCode 0 and a null result is enough for the screen to report
        // success and finish.
        server.answer("POST /pig-server-service/restful/gamePlayOrder/createOrder", "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":null}");
        click(exact, R.id.activity_xiadan_submit);
        awaitRequests(1);
        String body = server.last("POST", "/gamePlayOrder/createOrder").body;
        assertTrue(body, body.contains("userId=2002") && body.contains("times=2"));
        assertEquals("操作成功", toast());
        assertTrue(exact.isFinishing());
    }
}
