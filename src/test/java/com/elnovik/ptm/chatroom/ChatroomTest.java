package com.elnovik.ptm.chatroom;

import android.app.Activity;
import android.content.Intent;

import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.base.Cache;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.helpers.ActivityRouteHelper;
import com.elnovik.ptm.utils.ActivityStack;

import org.junit.Before;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        until(new Callable<Boolean>() {
            public Boolean call() {
                return room.gamePlayRoom != null;
            }
        });
        idle(100);
        return room;
    }

    static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 8000;
        boolean met;
        while (!(met = condition.call()) && System.currentTimeMillis() < deadline) {
            idle(50);
        }
        assertTrue("waited 8 s", met);
    }

    /** The class of the next activity started from the app, waiting for it. */
    String nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0].getComponent().getClassName();
    }

    /** Taps the button with this text in the latest dialog showing it. */
    static void tap(String text) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.view.View root = shown.get(i).getWindow().getDecorView();
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            for (android.view.View v : found) {
                if (shown.get(i).isShowing() && text.equals(((android.widget.TextView) v).getText().toString())) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** A tap, then a frame: ButterKnife's listeners take one tap per frame. */
    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    static List<String> texts(android.view.View view) {
        List<String> out = new java.util.ArrayList<>();
        if (view.getVisibility() == android.view.View.VISIBLE) {
            if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
                out.add(((android.widget.TextView) view).getText().toString());
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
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
