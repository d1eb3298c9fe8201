/*
 * Holds pending navigation until the right screen appears. Callers store an order or push payload,
 * a behavior code and a host activity class in static fields. hook(activity) acts on them once an
 * activity of that class is passed in. When the class names match, hook may start
 * OrderAcquireActivity, open OrderChatRoomActivity with the order, or pass a converted payload to
 * a socket receive handler's process method. Each branch that fires clears hostClass, so later
 * hook calls do nothing until setHostClass is called again. The setters may run in any order
 * before hook, but nothing happens unless hostClass is set.
 */
package com.elnovik.ptm.helpers;

import android.app.Activity;
import android.content.Intent;

import com.elnovik.jpush.extras.DirectionalOrderDeclinedByImposter;
import com.elnovik.jpush.extras.DirectionalOrderFromUser;
import com.elnovik.ptm.activity.OrderAcquireActivity;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.utils.LogUtil;

public class ActivityRouteHelper {

    /**
     * Payload read by the BEHAVIOR_OPEN_NEW_ORDER_DIALOG branch of hook.
     */
    private volatile static DirectionalOrderFromUser directionalOrderFromUser;

    /**
     * Payload read by the BEHAVIOR_OPEN_GAIPAI_DIALOG branch of hook.
     */
    private volatile static DirectionalOrderDeclinedByImposter directionalOrderDeclinedByImposter;

    /**
     * Order that both pending branches pass to OrderChatRoomActivity under the "ORDER_INFO" extra.
     */
    private volatile static Order order;

    /**
     * Activity class whose hook call triggers routing; while it is null, hook does nothing.
     */
    private volatile static Class hostClass;

    private volatile static boolean gotoOrderAcquireActivity = false;

    public final static int BEHAVIOR_NONE = -1;
    public final static int BEHAVIOR_GO_TO_USER_PENDING = 1;
    public final static int BEHAVIOR_GO_TO_IMPOSTER_PENDING = 2;
    public final static int BEHAVIOR_OPEN_GAIPAI_DIALOG = 3;
    public final static int BEHAVIOR_OPEN_NEW_ORDER_DIALOG = 4;

    /**
     * Selects which hook branch runs. It starts at 0, which matches no constant, so nothing routes
     * by behavior until setBehavior is called.
     */
    private volatile static int behavior;

    private ActivityRouteHelper() {

    }

    public static void setDirectionalOrderFromUser(DirectionalOrderFromUser directionalOrderFromUser) {
        ActivityRouteHelper.directionalOrderFromUser = directionalOrderFromUser;
    }

    public static void setDirectionalOrderDeclinedByImposter(DirectionalOrderDeclinedByImposter directionalOrderDeclinedByImposter) {
        ActivityRouteHelper.directionalOrderDeclinedByImposter = directionalOrderDeclinedByImposter;
    }

    public static void setOrder(Order order) {
        ActivityRouteHelper.order = order;
    }

    public static void setBehavior(int behavior) {
        ActivityRouteHelper.behavior = behavior;
    }

    public synchronized static void setHostClass(Class hostClass) {
        ActivityRouteHelper.hostClass = hostClass;
    }

    public synchronized static boolean isGotoOrderAcquireActivity() {
        return gotoOrderAcquireActivity;
    }

    public synchronized static void setGotoOrderAcquireActivity(boolean gotoOrderAcquireActivity) {
        ActivityRouteHelper.gotoOrderAcquireActivity = gotoOrderAcquireActivity;
    }

    public static void hook(Activity activity) {
        if (ActivityRouteHelper.hostClass != null) {
            LogUtil.i("hostClass -- " + ActivityRouteHelper.hostClass.getName());
            LogUtil.i("activity -- " + activity.getClass().getName());
            // Classes are compared by name, so an activity matches only when its exact runtime
            // class is hostClass, not a subclass of it.
            if (activity.getClass().getName().equals(ActivityRouteHelper.hostClass.getName())) {
                // The branches below are tested one after another in the same call, not as
                // alternatives, so a set flag and a matching behavior can both fire.
                if (isGotoOrderAcquireActivity()) {
                    LogUtil.i("isGotoOrderAcquireActivity");
                    Intent intent = new Intent(activity, OrderAcquireActivity.class);
                    activity.startActivity(intent);
                    // Resetting the flag and the host makes this a one-shot redirect.
                    setGotoOrderAcquireActivity(false);
                    setHostClass(null);
                }
                // The user and imposter pending behaviors launch the same chat room in the same
                // way; only the logged tag differs.
                if (ActivityRouteHelper.order != null && ActivityRouteHelper.behavior == BEHAVIOR_GO_TO_USER_PENDING) {
                    LogUtil.i("BEHAVIOR_GO_TO_USER_PENDING");
                    Intent intent = new Intent(activity, OrderChatRoomActivity.class);
                    intent.putExtra("ORDER_INFO", ActivityRouteHelper.order);
                    activity.startActivity(intent);
                    setOrder(null);
                    setBehavior(BEHAVIOR_NONE);
                    setHostClass(null);
                }
                if (ActivityRouteHelper.order != null && ActivityRouteHelper.behavior == BEHAVIOR_GO_TO_IMPOSTER_PENDING) {
                    LogUtil.i("BEHAVIOR_GO_TO_IMPOSTER_PENDING");
                    Intent intent = new Intent(activity, OrderChatRoomActivity.class);
                    intent.putExtra("ORDER_INFO", ActivityRouteHelper.order);
                    activity.startActivity(intent);
                    setOrder(null);
                    setBehavior(BEHAVIOR_NONE);
                    setHostClass(null);
                }

                if (ActivityRouteHelper.directionalOrderDeclinedByImposter != null && ActivityRouteHelper.behavior == BEHAVIOR_OPEN_GAIPAI_DIALOG) {
                    LogUtil.i("BEHAVIOR_OPEN_GAIPAI_DIALOG");
                    // Order.from converts the push payload into an Order, which is passed with
                    // this activity to the receive handler's process method.
                    com.elnovik.ptm.socket.bean.receive.DirectionalOrderDeclinedByImposter
                            .process(activity, Order.from(ActivityRouteHelper.directionalOrderDeclinedByImposter));
                    setOrder(null);
                    setBehavior(BEHAVIOR_NONE);
                    setHostClass(null);
                }

                if (ActivityRouteHelper.directionalOrderFromUser != null && ActivityRouteHelper.behavior == BEHAVIOR_OPEN_NEW_ORDER_DIALOG) {
                    LogUtil.i("BEHAVIOR_GO_TO_USER_PENDING");
                    com.elnovik.ptm.socket.bean.receive.DirectionalOrderFromUser
                            .process(activity, Order.from(ActivityRouteHelper.directionalOrderFromUser));
                    setOrder(null);
                    setBehavior(BEHAVIOR_NONE);
                    setHostClass(null);
                }
            }
        }
    }
}
