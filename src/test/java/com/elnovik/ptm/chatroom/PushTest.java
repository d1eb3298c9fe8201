/*
 * Sends the JPush broadcasts the app listens for and checks where each notification code leads:
 * which screen starts, with which flags, and which dialog or request follows. The tests differ by
 * app state: no screen open, a screen in front, or a screen paused in the background. In the
 * background case the app brings that screen back and acts only when it resumes. Opened broadcasts
 * drive routing and dialogs, and a received one with a sound extra triggers vibration.
 */
package com.elnovik.ptm.chatroom;

import android.content.*;
import android.os.Vibrator;
import cn.jpush.android.api.JPushInterface;
import com.elnovik.ptm.activity.*;
import com.elnovik.ptm.bean.orders.Order;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** Push notifications: the JPush broadcast with its extras, to JPushReceiver and the app's handler. */
public class PushTest extends ChatroomTest {

    void push(String action, String extras) throws Exception {
        // The action is the JPush prefix plus the given suffix. The package is set so that only
        // this app's receivers get the broadcast, and the short idle lets the receiver run.
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_ALERT, "新消息").putExtra(JPushInterface.EXTRA_EXTRA, extras));
        idle(50);
    }

    /** The next screen started is the room of order 7. */
    void nextRoomOfOrder7() throws Exception {
        Intent room = nextIntent();
        assertEquals(OrderChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(Integer.valueOf(7), ((Order) room.getSerializableExtra("ORDER_INFO")).getId());
    }

    @Test
    public void tappedAcceptedOrderOpensItsRoom() throws Exception {
        // Code 4003 makes the app fetch the current order, answered here as order 7 in room
        // 100086.
        server.answer("GET /wzry/orders/current", CURRENT);
        open(TipWebViewActivity.class);
        push("NOTIFICATION_OPENED", "{\"code\":\"4003\"}");
        nextRoomOfOrder7();
    }

    @Test
    public void inTheBackgroundTheAppRestartsAndReplaysTheRoute() throws Exception {
        // With no screen open the app restarts from the splash screen. NEW_TASK is required
        // because that start comes from outside any activity.
        push("NOTIFICATION_OPENED", "{\"code\":\"4002\"}");
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The restart lands on the main screen, which replays the route when it shows.
        com.elnovik.ptm.helpers.ActivityRouteHelper.hook(Robolectric.buildActivity(com.elnovik.ptm.activity.MainActivity.class).get());
        // For code 4002 the replayed route opens the order hall.
        assertEquals(OrderAcquireActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenLeftBehindIsBroughtBackWithTheReassignDialog() throws Exception {
        ActivityController<TipWebViewActivity> page = Robolectric.buildActivity(TipWebViewActivity.class).setup();
        // The paused screen stays open but not in front. The app only brings it back with
        // SINGLE_TOP and CLEAR_TOP and shows the dialog once it resumes.
        page.pause();
        push("NOTIFICATION_OPENED", "{\"code\":\"4006\",\"orderId\":\"7\",\"imposterUid\":\"2001\",\"imposterName\":\"阿狸\"}");
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(TipWebViewActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags());
        page.resume();
        assertTrue(dialogSays("订单已取消，是否改派其他陪玩？"));
        tap("取消");
        awaitRequests(1);
        assertNotNull(server.last("POST", "/wzry/orders/7/cancel"));
        assertEquals("订单已取消", toast());
    }

    @Test
    public void directionalOrderInFrontCanBeRefused() throws Exception {
        open(TipWebViewActivity.class);
        // Code 4007 carries the order id, user name and price. With a screen in front, the
        // directional-order dialog shows at once with the user's name.
        push("NOTIFICATION_OPENED", "{\"code\":\"4007\",\"orderId\":\"9\",\"uid\":\"1002\",\"userName\":\"小羊\",\"earnPrice\":\"24\",\"amount\":\"3\"}");
        assertTrue(dialogSays("小羊"));
        // The refuse button counts down: "拒绝(179s)".
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.elnovik.ptm.R.id.dialog_new_order_refuse).performClick();
        awaitRequests(1);
        assertNotNull(server.last("POST", "/wzry/orders/9/rejectWithConfirm"));
        assertEquals("操作成功", toast());
    }

    @Test
    public void companionTappingInFrontIsTakenToTheOrderRoom() throws Exception {
        open(TipWebViewActivity.class);
        // A new order (4001) opens the room over the screen; the user being ready (4004) reuses a room on the stack.
        push("NOTIFICATION_OPENED", "{\"code\":\"4001\"}");
        nextRoomOfOrder7();
        // Opening the room for 4001 also requests /wzry/imposters/1001.
        assertNotNull(server.last("GET", "/wzry/imposters/1001"));
        // With the room now on the stack, 4004 starts it with SINGLE_TOP and CLEAR_TOP, so the
        // existing room is reused.
        push("NOTIFICATION_OPENED", "{\"code\":\"4004\"}");
        Intent ready = nextIntent();
        assertEquals(OrderChatRoomActivity.class.getName(), ready.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, ready.getFlags());
    }

    @Test
    public void tappingInTheBackgroundGetsTheRoomWhenTheScreenReturns() throws Exception {
        // 4001 and 4004 reach the companion's room, 4003 (order accepted) the user's.
        server.answer("GET /wzry/orders/current", CURRENT);
        ActivityController<TipWebViewActivity> page = Robolectric.buildActivity(TipWebViewActivity.class).setup();
        // Each code runs the same cycle: pause, push, the page is brought back, and the room of
        // order 7 starts only on resume.
        for (String code : new String[]{"4001", "4004", "4003"}) {
            page.pause();
            push("NOTIFICATION_OPENED", "{\"code\":\"" + code + "\"}");
            assertEquals(TipWebViewActivity.class.getName(), nextStarted());
            page.resume();
            nextRoomOfOrder7();
        }
    }

    @Test
    public void newOrdersTappedInFrontOpenTheOrderHall() throws Exception {
        open(TipWebViewActivity.class);
        push("NOTIFICATION_OPENED", "{\"code\":\"4002\"}");
        Intent hall = nextIntent();
        assertEquals(OrderAcquireActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, hall.getFlags());
    }

    @Test
    public void declinedDirectionalOrderInFrontOffersToReassignIt() throws Exception {
        open(TipWebViewActivity.class);
        push("NOTIFICATION_OPENED", "{\"code\":\"4006\",\"orderId\":\"7\",\"imposterUid\":\"2001\",\"imposterName\":\"阿狸\"}");
        assertTrue(dialogSays("订单已取消，是否改派其他陪玩？"));
        // The reassign button posts resetImposter for order 7 instead of cancelling.
        tap("改派");
        awaitRequests(1);
        assertNotNull(server.last("POST", "/wzry/orders/7/resetImposter"));
    }

    @Test
    public void directionalOrderTappedInTheBackgroundIsOfferedWhenTheScreenReturns() throws Exception {
        ActivityController<TipWebViewActivity> page = Robolectric.buildActivity(TipWebViewActivity.class).setup();
        page.pause();
        push("NOTIFICATION_OPENED", "{\"code\":\"4007\",\"orderId\":\"9\",\"uid\":\"1002\",\"userName\":\"小羊\",\"earnPrice\":\"24\",\"amount\":\"3\"}");
        assertEquals(TipWebViewActivity.class.getName(), nextStarted());
        // While the page is paused no dialog shows; the dialog appears on resume.
        assertFalse(dialogSays("小羊"));
        page.resume();
        assertTrue(dialogSays("小羊"));
    }

    @Test
    public void receivedNotificationWithASoundVibrates() throws Exception {
        push("NOTIFICATION_RECEIVED", "{\"code\":\"4002\",\"sound\":\"rob\"}");
        final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        until(() -> shadowOf(vibrator).getPattern() != null);
        // A vibration pattern alternates wait and on times, so index 1 is the first buzz, 180 ms
        // long.
        assertEquals(180, shadowOf(vibrator).getPattern()[1]);
    }
}
