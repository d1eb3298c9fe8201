/*
 * Exercises the older play-matching and payment screens against the test server as logged-in user
 * 1001. The 陪我玩 screen and its fragment list players, switch filter chips, and send a tapped
 * player to an exact order. The exact order picks hours on a wheel and then opens
 * DingDanZhiFuActivity. That screen first sends the user to recharge and, once the create call
 * succeeds, returns RESULT_OK, which closes the exact screen. The transfer screen shows a balance,
 * refuses a transfer when funds run short, then posts a payment. The appeal screen crops and
 * uploads a picture before filing a report.
 */
package com.elnovik.ptm.leftovers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.CommonOrderCreateActivity;
import com.elnovik.ptm.activity.DingDanZhiFuActivity;
import com.elnovik.ptm.activity.FanWeiXiaDanActivity;
import com.elnovik.ptm.activity.JingQueXiaDanActivity;
import com.elnovik.ptm.activity.PnwActivity;
import com.elnovik.ptm.activity.PwwActivity;
import com.elnovik.ptm.activity.RechargeActivity;
import com.elnovik.ptm.activity.RedPacketActivity;
import com.elnovik.ptm.activity.ShensuActivity;
import com.elnovik.ptm.adapter.FilterAdapter;
import com.elnovik.ptm.bean.gameplayorderresource.GameOrder;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.fragment.PwwFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 陪我玩, the paid exact order (DingDanZhiFu), 陪你玩, 申诉 and 转账. */
public class PlayTest extends LeftoversTest {

    @Test
    public void playWithMeListsPlayersAndOpensTheirOrders() throws Exception {
        loggedIn();
        PwwActivity pww = open(PwwActivity.class);
        // Opening makes two requests; the list query is checked to ask for userOrderType 0.
        awaitRequests(2);
        assertEquals("陪我玩", text(pww, R.id.layout_daohanglan_title));
        assertTrue(server.last("GET", "/userInfo/getUserListByPlay").query.contains("userOrderType=0"));
        ListView players = (ListView) pww.findViewById(R.id.activity_pww_candidate_lv);
        // ListView rows exist only after a layout pass, so the list is measured before its texts
        // are read.
        layout(players);
        assertTrue(texts(players).toString(), texts(players).containsAll(java.util.Arrays.asList("阿珂", "貂蝉")));
        // The gender icon of each row, in row order, must match these two drawables.
        assertEquals(java.util.Arrays.asList(R.drawable.peiniwan_nv, R.drawable.peiniwan_nan), com.elnovik.ptm.social.SocialTest.images(players, R.id.adapter_pww_gender));
        // Position 1 is the second row. Its user, id 2002, goes to the exact-order screen as a
        // serialized UserInfo.
        players.performItemClick(null, 1, 1);
        Intent exact = next(pww, JingQueXiaDanActivity.class);
        assertEquals("2002", ((UserInfo) exact.getSerializableExtra("USER_INFO")).getUserId());
        // The title bar's right button makes one request and then opens the range-order screen.
        click(pww, R.id.layout_daohanglan_right);
        awaitRequests(1);
        next(pww, FanWeiXiaDanActivity.class);
        // the filters take their own width side by side, and the picked one is orange against grey
        RecyclerView filters = (RecyclerView) pww.findViewById(R.id.activity_pww_filterlist);
        ((FilterAdapter) filters.getAdapter()).select(0);
        awaitRequests(1);
        TextView picked = (TextView) filters.getChildAt(0).findViewById(R.id.adapter_order_filter_tv);
        TextView other = (TextView) filters.getChildAt(1).findViewById(R.id.adapter_order_filter_tv);
        assertTrue(picked.isActivated() && !other.isActivated() && filters.getChildAt(1).getRight() <= filters.getWidth());
        // The colours are read from the background's current drawable, which a state list picks to
        // match the activated flag checked above.
        assertEquals(0xFFFB8C00, ((ColorDrawable) picked.getBackground().getCurrent()).getColor());
        assertEquals(0xFF9E9E9E, ((ColorDrawable) other.getBackground().getCurrent()).getColor());
    }

    @Test
    public void playWithMeTabAsksForAGameBeforeFilteringPros() throws Exception {
        loggedIn();
        CommonOrderCreateActivity host = open(CommonOrderCreateActivity.class);
        // commitNow places the fragment into the host's container at once, so its views and
        // requests exist before the wait.
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_order_create_container, new PwwFragment()).commitNow();
        awaitRequests(2);
        RecyclerView filters = (RecyclerView) host.findViewById(R.id.activity_pww_filterlist);
        ((FilterAdapter) filters.getAdapter()).select(1);
        // Picking the second chip before any game is chosen is refused with a toast. After chip 0
        // is picked, the same choice queries with userOrderType 1.
        assertEquals("必须要指定一个游戏", toast());
        ((FilterAdapter) filters.getAdapter()).select(0);
        ((FilterAdapter) filters.getAdapter()).select(1);
        awaitRequests(1);
        assertTrue(server.last("GET", "/userInfo/getUserListByPlay").query.contains("userOrderType=1"));
    }

    @Test
    public void playWithYouAppliesForAnOpenRangeOrder() throws Exception {
        loggedIn();
        PnwActivity pnw = open(PnwActivity.class);
        awaitRequests(2);
        assertEquals("陪你玩", text(pnw, R.id.layout_daohanglan_title));
        ListView orders = (ListView) pnw.findViewById(R.id.activity_pnw_candidate_lv);
        layout(orders);
        // Rows must show the name and must not print the word null for a field the server left
        // out.
        assertTrue(texts(orders).toString(), texts(orders).contains("小乔") && !texts(orders).toString().contains("null"));
        assertEquals(java.util.Arrays.asList(R.drawable.peiniwan_nv, R.drawable.peiniwan_nan), com.elnovik.ptm.social.SocialTest.images(orders, R.id.adapter_pnw_gender));
        // Accept in the second row applies for the order whose id, 901, is expected in the PUT
        // body.
        orders.getChildAt(1).findViewById(R.id.adapter_pnw_accept).performClick();
        awaitRequests(1);
        assertTrue(server.last("PUT", "/gamePlayOrder/playerJoinRangeOrder").body.contains("901"));
        assertEquals("申请成功，等待老板选择", toast());
    }

    @Test
    public void paidExactOrderIsPaidFromTheWallet() throws Exception {
        loggedIn();
        UserInfo player = new UserInfo();
        player.setUserId("2002");
        player.setNickName("阿珂");
        // A fee of 30 per hour. Wheel position 1 picks 2 hours, so the pay screen shows 30 × 2 and
        // a total of 60.
        player.setPlayFee(30);
        JingQueXiaDanActivity exact = open(JingQueXiaDanActivity.class, new Intent().putExtra(JingQueXiaDanActivity.USER_INFO, player));
        click(exact, R.id.activity_xiadan_edit_time);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((WheelPicker) popup.getContentView().findViewById(R.id.popupwindow_picktime_wp)).setSelectedItemPosition(1);
        popup.getContentView().findViewById(R.id.popupwindow_picktime_confirm).performClick();
        click(exact, R.id.activity_xiadan_submit);
        Intent payIntent = next(exact, DingDanZhiFuActivity.class);
        DingDanZhiFuActivity pay = open(DingDanZhiFuActivity.class, payIntent);
        assertEquals("订单支付", text(pay, R.id.layout_daohanglan_title));
        assertEquals("阿珂", text(pay, R.id.activity_orderpay_nickname));
        assertEquals("30元 * 2小时", text(pay, R.id.activity_orderpay_fee));
        assertEquals("60元", text(pay, R.id.activity_orderpay_total));
        // The first pay attempt, under the server's default answer, leads to the recharge screen
        // instead of paying.
        click(pay, R.id.activity_orderpay_zhifudingdan);
        awaitRequests(1);
        next(pay, RechargeActivity.class);
        // Now the create call succeeds, so the second attempt posts userId 2002 and times 2, then
        // returns RESULT_OK.
        server.answer("POST /pig-server-service/restful/gamePlayOrder/createOrder", "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":null}");
        click(pay, R.id.activity_orderpay_zhifudingdan);
        awaitRequests(1);
        String body = server.last("POST", "/gamePlayOrder/createOrder").body;
        assertTrue(body, body.contains("userId=2002") && body.contains("times=2"));
        assertEquals("操作成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The pay screen's RESULT_OK is fed back to the exact screen, which then finishes.
        shadowOf(exact).receiveResult(payIntent, Activity.RESULT_OK, null);
        assertTrue(exact.isFinishing());
    }

    @Test
    public void transferSendsGoldToTheRoomMember() throws Exception {
        loggedIn();
        // The recipient's profile, user 2002, whose nickname appears in the header.
        server.answer("GET /pig-server-service/restful/account/getUserProfile",
                "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":{\"userId\":\"2002\",\"nickName\":\"阿珂\",\"photoUrl\":\"\",\"playFee\":20}}");
        Intent intent = new Intent(app, RedPacketActivity.class).putExtra("USER_ID", "2002");
        RedPacketActivity packet = open(RedPacketActivity.class, intent);
        awaitRequests(1);
        assertEquals("转账", text(packet, R.id.layout_daohanglan_title));
        assertEquals("阿珂", text(packet, R.id.activity_red_packet_nickname));
        // The balance shows 0, so the first transfer of 5 is refused with a toast.
        assertEquals("猪队友余额为￥0元", text(packet, R.id.activity_red_packet_remaining));
        type(packet, R.id.activity_red_packet_amount, "5");
        click(packet, R.id.activity_red_packet_submit);
        awaitRequests(1);
        assertEquals("余额不足", toast());
        // Once the payment call succeeds, the second submit posts the payment.
        server.answer("POST /pig-server-service/restful/gamePlayOrder/payment", "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":null}");
        click(packet, R.id.activity_red_packet_submit);
        awaitRequests(1);
        String body = server.last("POST", "/gamePlayOrder/payment").body;
        assertTrue(body, body.contains("userId=2002") && body.contains("amount=5") && body.contains("paymentType=2"));
        assertEquals(Activity.RESULT_OK, shadowOf(packet).getResultCode());
        // A successful transfer returns the amount, 5, as an int extra under AMOUNT, which is the
        // form the big room reads back in RoomsTest.
        assertEquals(5, shadowOf(packet).getResultIntent().getIntExtra(RedPacketActivity.AMOUNT, 0));
        assertTrue(packet.isFinishing());
        // Finishing in onCreate, the screen is never started.
        assertTrue(org.robolectric.Robolectric.buildActivity(RedPacketActivity.class, new Intent(app, RedPacketActivity.class)).create().get().isFinishing());
        // With no USER_ID extra, the screen shows this toast while finishing.
        assertEquals("数据传入错误", toast());
    }

    @Test
    public void appealCarriesItsPicturesAndDescription() throws Exception {
        loggedIn();
        GameOrder order = new GameOrder();
        order.setId("55");
        ShensuActivity appeal = open(ShensuActivity.class, new Intent(app, ShensuActivity.class).putExtra(ShensuActivity.GAME_ORDER, order));
        assertEquals("订单申诉", text(appeal, R.id.layout_daohanglan_title));
        click(appeal, R.id.activity_shensu_tijiao);
        // Submitting with an empty description only shows a toast.
        assertEquals("描述不能为空", toast());
        appeal.selectPicFromLocal();
        pickPicture(appeal, "proof");
        // After the gallery pick, the screen asks for a crop through the camera CROP action.
        Intent crop = shadowOf(appeal).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is answered with a 150 by 150 bitmap under "data"; after one request, the
        // uploaded picture's URL is grid item 0.
        shadowOf(appeal).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        awaitRequests(1);
        GridView pictures = (GridView) appeal.findViewById(R.id.activity_shensu_gv);
        assertTrue(pictures.getAdapter().getItem(0).toString().startsWith("http://images.example/"));
        type(appeal, R.id.activity_shensu_content, "对方挂机");
        click(appeal, R.id.activity_shensu_tijiao);
        awaitRequests(1);
        String body = server.last("POST", "/bug/report").body;
        // The report carries bugType 8, resourceId 55 (the order's id), and the uploaded picture's
        // URL.
        assertTrue(body, body.contains("bugType=8") && body.contains("resourceId=55") && body.contains("images.example"));
        assertEquals(Activity.RESULT_OK, shadowOf(appeal).getResultCode());
        assertTrue(appeal.isFinishing());
    }

    @Test
    public void appealAddsNoPictureAndShowsNoErrorWhenTheCropReturnsNone() throws Exception {
        loggedIn();
        GameOrder order = new GameOrder();
        order.setId("55");
        ShensuActivity appeal = open(ShensuActivity.class, new Intent(app, ShensuActivity.class).putExtra(ShensuActivity.GAME_ORDER, order));
        appeal.selectPicFromLocal();
        pickPicture(appeal, "proof");
        // The crop answer carries no bitmap.
        cropReturnsNoPicture(appeal, shadowOf(appeal).getNextStartedActivityForResult().intent);
        awaitRequests(1);
        // One request still goes out, yet no toast appears and the grid keeps a single item.
        assertEquals(null, toast());
        assertEquals(1, ((GridView) appeal.findViewById(R.id.activity_shensu_gv)).getAdapter().getCount());
    }
}
