package com.elnovik.ptm.orders;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.MyOrderListActivity;
import com.elnovik.ptm.activity.OrderDetailActivity;
import com.elnovik.ptm.activity.PingJiaActivity;

import org.junit.Test;

import stubserver.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "我的订单": MyOrderListActivity with its OrderListFragment tabs, and OrderDetailActivity. */
public class OrderListTest extends AccountTest {

    @Test
    public void myOrdersListTheServersOrdersAndOpenTheirDetail() throws Exception {
        loggedIn();
        MyOrderListActivity list = open(MyOrderListActivity.class);
        awaitRequests(3);
        assertTrue(server.last("GET", "/game/all") != null);
        assertTrue(StartApp.texts(list.findViewById(R.id.activity_myorderlist_stl)).containsAll(java.util.Arrays.asList("全部", "已评价", "申诉")));
        assertTrue(server.requests.toString(), server.requests.toString().contains("type=1"));
        ViewPager pager = (ViewPager) list.findViewById(R.id.activity_myorderlist_vp);
        ListView rows = (ListView) pager.getChildAt(0).findViewById(R.id.fragment_orderlist_lv);
        java.util.List<String> texts = StartApp.texts(rows);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("阿珂", "2小时", "¥20", "已完成", "小乔", "免费", "已评价", "申诉处理中")));
        View first = rows.getChildAt(rows.getHeaderViewsCount());
        first.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrderDetailActivity shown = open(OrderDetailActivity.class, detail);
        assertEquals("状态：已完成", text(shown, R.id.activity_order_detail_status));
        assertEquals("金额：¥20", text(shown, R.id.activity_order_detail_amount));
        click(shown, R.id.activity_order_detail_evaluate);
        assertEquals(PingJiaActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedListShowsTheServersMessage() throws Exception {
        loggedIn();
        server.answer("GET /pig-server-service/restful/gamePlayOrder/queryOrderList", "{\"errorCode\":1002,\"errorMessage\":\"订单查询失败\",\"result\":null}");
        open(MyOrderListActivity.class);
        awaitRequests(3);
        assertEquals("订单查询失败", toast());
    }
}
