/*
 * Drives the order screens through Robolectric against the server field from AccountTest. It
 * covers the tabbed order list and its detail screen, a failing list query, and the order web
 * page's bridge methods for calling, cancelling, repaying and rating. It also covers the
 * evaluation web page and the review screen that sends text and a star score. Each test logs in
 * first, opens a screen and checks the recorded requests, views, toasts or started intents that
 * follow. Started activities are not run; a test reads the next started intent and, where it needs
 * that screen, opens it itself with that intent.
 */
package com.elnovik.ptm.orders;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.MyOrderListActivity;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.activity.EvaluationActivity2;
import com.elnovik.ptm.activity.OrderInfoActivity;
import com.elnovik.ptm.activity.OrderEvaluationWebViewActivity;
import com.elnovik.ptm.activity.OrderListWebViewActivity;
import com.elnovik.ptm.activity.OrderDetailActivity;
import com.elnovik.ptm.activity.PingJiaActivity;
import com.elnovik.ptm.bean.gameplayorderresource.GameOrder;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "我的订单": MyOrderListActivity with its OrderListFragment tabs, and OrderDetailActivity. */
public class OrderListTest extends AccountTest {

    @Test
    public void myOrdersListTheServersOrdersAndOpenTheirDetail() throws Exception {
        loggedIn();
        MyOrderListActivity list = open(MyOrderListActivity.class);
        // Three requests are awaited before checking; among them must be the game list fetch
        // checked next and an order query whose query string carries type=1.
        awaitRequests(3);
        assertTrue(server.last("GET", "/game/all") != null);
        // texts is borrowed from OrderCreateTest to gather the visible strings; only the presence
        // of these three tab titles is checked, not their order or any other tabs.
        assertTrue(OrderCreateTest.texts(list.findViewById(R.id.activity_myorderlist_stl)).containsAll(Arrays.asList("全部", "已评价", "申诉")));
        // the strip is taller than its tab texts by the 8dp indicator at its bottom
        android.view.ViewGroup strip = (android.view.ViewGroup) list.findViewById(R.id.activity_myorderlist_stl);
        // The first tab's title is the first child of the strip's first child, so this lookup
        // depends on the strip holding its tabs in one inner container.
        android.widget.TextView all = (android.widget.TextView) ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(0);
        // 8dp is turned into pixels by the display density; at density 2.0, a 20px line height
        // would need a strip at least 36px tall.
        assertTrue(strip.getHeight() >= all.getLineHeight() + 8 * app.getResources().getDisplayMetrics().density);
        assertTrue(server.requests.toString(), server.requests.toString().contains("type=1"));
        ViewPager pager = (ViewPager) list.findViewById(R.id.activity_myorderlist_vp);
        // Only the pager's first child page is read, and its fragment list must already hold the
        // rows by this point.
        ListView rows = (ListView) pager.getChildAt(0).findViewById(R.id.fragment_orderlist_lv);
        java.util.List<String> texts = OrderCreateTest.texts(rows);
        // containsAll ignores order and any extra text, and the gathered list is the failure
        // message, so a missing string shows what was bound instead.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("阿珂", "2小时", "¥20", "已完成", "小乔", "免费", "已评价", "申诉处理中")));
        // laid out again with its data changed, the list binds its rows into the views it had
        ((android.widget.BaseAdapter) ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        idle(50);
        // The same strings in the same order after rebinding show that recycled row views are
        // refilled rather than left stale or duplicated.
        assertEquals(texts, OrderCreateTest.texts(rows));
        // Child indexes count headers first, so the first order row sits at getHeaderViewsCount().
        View first = rows.getChildAt(rows.getHeaderViewsCount());
        first.findViewById(R.id.adapter_order_root).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is opened with the very intent the row started, so it sees exactly the
        // extras the list passed.
        OrderDetailActivity shown = open(OrderDetailActivity.class, detail);
        assertEquals("状态：已完成", text(shown, R.id.activity_order_detail_status));
        assertEquals("金额：¥20", text(shown, R.id.activity_order_detail_amount));
        click(shown, R.id.activity_order_detail_evaluate);
        assertEquals(PingJiaActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedListShowsTheServersMessage() throws Exception {
        loggedIn();
        // The order query's reply is replaced before the screen opens; an answer with errorCode
        // 1002 and a null result must surface its errorMessage as the toast.
        server.answer("GET /pig-server-service/restful/gamePlayOrder/queryOrderList", "{\"errorCode\":1002,\"errorMessage\":\"订单查询失败\",\"result\":null}");
        open(MyOrderListActivity.class);
        awaitRequests(3);
        assertEquals("订单查询失败", toast());
    }

    @Test
    public void orderListPageCanRateCancelAndRepay() throws Exception {
        loggedIn();
        OrderListWebViewActivity page = open(OrderListWebViewActivity.class,
                new Intent().putExtra("URL", "http://127.0.0.1/orders").putExtra(OrderListWebViewActivity.TITLE, "我的订单"));
        assertEquals("我的订单", text(page, R.id.layout_daohanglan_title));
        assertEquals("投诉", text(page, R.id.layout_daohanglan_right));
        // Calling needs CALL_PHONE; the test checks both the permission request and the dial
        // intent that is started.
        page.userCancelOrderPhone();
        assertEquals("[android.permission.CALL_PHONE]", Arrays.toString(com.elnovik.ptm.chatroom.ChatRoomTest.grantAsked(page)));
        assertEquals("tel:4000000000", shadowOf(page).getNextStartedActivity().getDataString());
        page.userCancelOrderWithOrderId(5001);
        // The cancel confirmation is shown through the main looper, so the looper is idled before
        // the latest dialog is read.
        idle(100);
        // Pressing the dialog button labelled 取消 is what sends the cancel POST for order 5001,
        // which answers with the toast 操作成功.
        OrderCreateTest.press(ShadowDialog.getLatestDialog(), "取消");
        awaitRequests(1);
        assertTrue(server.last("POST", "/wzry/orders/5001/cancel") != null);
        assertEquals("操作成功", toast());
        page.continuePayOrderWithOrderId(5001);
        // Repaying hands the id to OrderInfoActivity as the string "5001", even though the bridge
        // method takes a number.
        assertEquals("5001", shadowOf(page).getNextStartedActivity().getStringExtra(OrderInfoActivity.ORDER_ID));
        page.goEvaluation("5001");
        Intent rate = shadowOf(page).getNextStartedActivity();
        assertEquals(EvaluationActivity2.class.getName(), rate.getComponent().getClassName());
        assertEquals("5001", rate.getStringExtra("orderId"));
        // Starting the rating screen also finishes the web page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void evaluationPageKnowsItsOrderAndLeavesForMain() throws Exception {
        loggedIn();
        OrderEvaluationWebViewActivity page = open(OrderEvaluationWebViewActivity.class,
                new Intent().putExtra("URL", "http://127.0.0.1/rate").putExtra("ORDER_ID", 5001).putExtra("IMPOSTER_ID", 2002).putExtra("TITLE", "订单评价"));
        assertEquals("订单评价", text(page, R.id.layout_daohanglan_title));
        // getContext builds the JSON the page reads; orderId and imposterId come from the int
        // extras, while userId is not in the intent at all.
        assertEquals("{\"orderId\":5001, \"imposterId\":2002, \"userId\":1001}", page.getContext());
        page.submit();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reviewSendsTheTextAndTheStarsChosen() throws Exception {
        loggedIn();
        GameOrder order = new GameOrder();
        order.setId("5001");
        // Only the order id is set on the GameOrder, and the review request must carry it as
        // orderId.
        PingJiaActivity review = open(PingJiaActivity.class, new Intent(app, PingJiaActivity.class).putExtra(PingJiaActivity.GAME_ORDER, order));
        assertEquals("发表评价", text(review, R.id.layout_daohanglan_title));
        type(review, R.id.activity_pingjia_content, "带飞了");
        View stars = review.findViewById(R.id.activity_pingjia_rating);
        // 发表评价 is an orange button below the stars, as 登录 is
        View send = review.findViewById(R.id.activity_pingjia_fabiao);
        assertTrue(send.getTop() >= stars.getBottom());
        assertEquals(0xFFFB8C00, ((android.graphics.drawable.ColorDrawable) send.getBackground()).getColor());
        // The bar is measured with a zero-size UNSPECIFIED spec and laid out by hand, so it has a
        // width for the touch position to map against.
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        stars.layout(0, 0, stars.getMeasuredWidth(), stars.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        float x = stars.getWidth() * 0.7f;
        // A down and an up at the same point, 70% across the width and 1px from the top, must set
        // the rating that is sent as score=4.0.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        click(review, R.id.activity_pingjia_fabiao);
        awaitRequests(1);
        // The PUT body is form-encoded, so it is URL-decoded before the Chinese text is matched.
        String body = java.net.URLDecoder.decode(server.last("PUT", "/gamePlayOrder/reportOrder").body, "UTF-8");
        assertTrue(body, body.contains("orderId=5001") && body.contains("reportDesc=带飞了") && body.contains("score=4.0"));
        assertTrue("the sent rating closes the screen", review.isFinishing());
    }
}
