package com.elnovik.ptm.chatroom;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.TextView;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.base.Cache;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.helpers.ActivityRouteHelper;
import com.elnovik.ptm.utils.ActivityStack;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** The order chat room and what reaches it (socket, push): a logged-in user 1001, no route pending, no screen left over. */
public abstract class ChatroomTest extends AccountTest {

    @Before
    public void setUpRoom() throws Exception {
        loggedIn();
        for (String list : new String[]{"instanceList", "visibleList"}) {
            java.lang.reflect.Field f = ActivityStack.class.getDeclaredField(list);
            f.setAccessible(true);
            ((List<?>) f.get(null)).clear();
        }
        ActivityRouteHelper.setHostClass(null);
        ActivityRouteHelper.setBehavior(ActivityRouteHelper.BEHAVIOR_NONE);
        ActivityRouteHelper.setOrder(null);
        ActivityRouteHelper.setGotoOrderAcquireActivity(false);
        Cache.getInstance().isInOrderChatRoom = false;
    }

    static final String CURRENT = "{\"order\":{\"id\":7,\"uid\":1001,\"roomId\":100086,\"status\":21,\"amount\":3}}";

    /** Order 7 of user uid in room 100086, 3 games. */
    static Order order(int status, int uid) {
        Order o = new Order();
        o.setId(7);
        o.setUid(uid);
        o.setRoomId(100086);
        o.setStatus(status);
        o.setAmount(3);
        return o;
    }

    /** Opens the room as its callers do and waits for the room's chat to join. */
    OrderChatRoomActivity room(Order order) throws Exception {
        Intent intent = new Intent(app, OrderChatRoomActivity.class).putExtra("ORDER_INFO", order);
        final OrderChatRoomActivity room = open(OrderChatRoomActivity.class, intent);
        until(() -> room.gamePlayRoom != null);
        idle(100);
        return room;
    }

    static void until(Callable<Boolean> condition) throws Exception {
        until(condition, 8000);
    }

    static void until(Callable<Boolean> condition, long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        boolean met;
        while (!(met = condition.call()) && System.currentTimeMillis() < deadline) {
            idle(50);
        }
        assertTrue("waited " + millis + " ms", met);
    }

    /** The next activity started from the app, waiting for it. */
    Intent nextIntent() throws Exception {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    String nextStarted() throws Exception {
        return nextIntent().getComponent().getClassName();
    }

    /** Taps the button with this text in the latest dialog showing it. */
    static void tap(String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
        }
        for (int i = found.size() - 1; i >= 0; i--) {
            if (text.equals(((TextView) found.get(i)).getText().toString())) {
                found.get(i).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** A tap, then a frame: ButterKnife's listeners take one tap per frame. */
    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    static List<String> texts(View view) {
        return stubserver.StartApp.texts(view);
    }

    static void awaitDialog(String text) throws Exception {
        until(() -> dialogSays(text));
    }

    /** The overlay bar the app shows over other windows. */
    View overlayBar() {
        View bar = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            bar = bar != null ? bar : v.findViewById(com.elnovik.ptm.R.id.layout_sticky_header_view_bar);
        }
        return bar;
    }

    /** Whether a showing dialog has this text. */
    static boolean dialogSays(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
