/*
 * Turns JPush notification callbacks into screen navigation. Every callback hands jump a
 * JumpCable. If ActivityStack reports a visible activity, onForeground opens the target screen at
 * once and resets ActivityRouteHelper's pending data to null and its behavior to -1. Otherwise
 * onBackground stores the order or extras and a behavior code in ActivityRouteHelper, then calls
 * jumpOnBackground to bring the app forward. Order-based callbacks first refetch the order through
 * OrderInfoUpdater and route only inside its NextMove, so nothing happens when no user is held,
 * the request fails or no order comes back.
 */
package com.elnovik.ptm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnovik.jpush.NotificationIntentDispatcher;
import com.elnovik.jpush.extras.DirectionalOrderDeclinedByImposter;
import com.elnovik.jpush.extras.DirectionalOrderFromUser;
import com.elnovik.jpush.extras.ImposterOrderExtras;
import com.elnovik.jpush.extras.UserOrderExtras;
import com.elnovik.jpush.extras.UserReadyExtras;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.activity.OrderAcquireActivity;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.activity.SplashActivity;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.helpers.ActivityRouteHelper;
import com.elnovik.ptm.utils.ActivityStack;
import com.elnovik.ptm.utils.LogUtil;

public class JPushNotificationIntentHandler implements NotificationIntentDispatcher {

    /**
     * Context given at construction; it is passed to onBackground for starting activities when
     * nothing is visible.
     */
    private Context context;

    public JPushNotificationIntentHandler(Context context) {
        this.context = context;
    }

    /**
     * Chooses the branch. onForeground receives the visible activity itself, so its startActivity
     * runs from an Activity, while onBackground receives the stored context. Inside each JumpCable
     * the parameter named context shadows the handler's field.
     */
    private static final void jump(Context context, JumpCable jumpCable) {
        Activity activity = ActivityStack.getInstance().currentVisible();
        if (activity == null) {
            //not in foreground
            jumpCable.onBackground(context);
        } else {
            jumpCable.onForeground(activity);
        }
    }

    /**
     * The route data must already be in ActivityRouteHelper before this is called; this method
     * only sets the host class and launches.
     */
    private static final void jumpOnBackground(Context context) {
        //we can not start a new activities chain here or others will not work
        if (ActivityStack.getInstance().currentInstance() == null) {
            //restart the whole application
            ActivityRouteHelper.setHostClass(MainActivity.class);
            // No activity instance exists, so the whole app is restarted from SplashActivity with
            // MainActivity as host. FLAG_ACTIVITY_NEW_TASK is required because the context may not
            // be an Activity.
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            //app is only in the background, we can start activity with a singleTop launch mode
            ActivityRouteHelper.setHostClass(ActivityStack.getInstance().currentInstance().getClass());
            // Relaunches the class of the current instance from that instance, after recording
            // that class as host. With SINGLE_TOP plus CLEAR_TOP, Android delivers the intent to
            // the existing instance if it is in the task and clears activities above it, instead
            // of stacking a new copy.
            Intent intent = new Intent(ActivityStack.getInstance().currentInstance(), ActivityStack.getInstance().currentInstance().getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityStack.getInstance().currentInstance().startActivity(intent);
        }

    }

    @Override
    public void gotOrder(String message, ImposterOrderExtras extrasObj) {
        // extrasObj must be non-null because its toString is called for logging. The order itself
        // is refetched by user id.
        LogUtil.i("dispatch -- " + message + extrasObj.toString());

        jump(context, new JumpCable() {
            @Override
            public void onForeground(final Context context) {
                OrderInfoUpdater.imposterUpdateOrder(new NextMove<Order>() {
                    @Override
                    public void move(Order order) {
                        ActivityRouteHelper.setOrder(null);
                        ActivityRouteHelper.setBehavior(-1);

                        // Adds no launch flags here, unlike the other foreground order branches.
                        Intent intent = new Intent(context, OrderChatRoomActivity.class);
                        intent.putExtra("ORDER_INFO", order);
                        context.startActivity(intent);
                    }
                });
            }

            @Override
            public void onBackground(final Context context) {
                OrderInfoUpdater.imposterUpdateOrder(new NextMove<Order>() {
                    @Override
                    public void move(Order order) {
                        ActivityRouteHelper.setOrder(order);
                        // Behavior 2 marks an imposter-side order. orderGotAccepted uses 1,
                        // directionalOrderFromUser 4 and directionalOrderDeclinedByImposter 3.
                        // Every foreground branch resets the behavior to -1 and the stored data to
                        // null.
                        ActivityRouteHelper.setBehavior(2);

                        jumpOnBackground(context);
                    }
                });
            }
        });

    }

    @Override
    public void orderGotAccepted(String message, final UserOrderExtras userOrderExtras) {
        LogUtil.i("orderGotAccepted -- " + message + userOrderExtras.toString());

        jump(context, new JumpCable() {
            @Override
            public void onForeground(final Context context) {
                // Accepted orders are fetched through userUpdateOrder, the user-side lookup,
                // rather than the imposter one used by gotOrder and userReady.
                OrderInfoUpdater.userUpdateOrder(new NextMove<Order>() {
                    @Override
                    public void move(Order order) {
                        ActivityRouteHelper.setOrder(null);
                        ActivityRouteHelper.setBehavior(-1);

                        Intent intent = new Intent(context, OrderChatRoomActivity.class);
                        intent.putExtra("ORDER_INFO", order);

                        // SINGLE_TOP with CLEAR_TOP reuses an OrderChatRoomActivity already in the
                        // task, which then receives the new ORDER_INFO through its new-intent
                        // callback.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);

                    }
                });
            }

            @Override
            public void onBackground(final Context context) {
                OrderInfoUpdater.userUpdateOrder(new NextMove<Order>() {
                    @Override
                    public void move(Order order) {
                        ActivityRouteHelper.setOrder(order);
                        ActivityRouteHelper.setBehavior(1);

                        jumpOnBackground(context);
                    }
                });
            }
        });


    }

    @Override
    public void gotNewOrders(String message) {
        LogUtil.i("gotNewOrders -- " + message);

        // No order is fetched for new orders; only OrderAcquireActivity is opened.
        jump(context, new JumpCable() {
            @Override
            public void onForeground(final Context context) {
                Intent intent = new Intent(context, OrderAcquireActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

            @Override
            public void onBackground(final Context context) {
                // A boolean flag, not an order or behavior code, marks this route while the app is
                // brought forward.
                ActivityRouteHelper.setGotoOrderAcquireActivity(true);
                jumpOnBackground(context);
            }
        });
    }

    @Override
    public void userReady(String message, final UserReadyExtras userReadyExtras) {
        LogUtil.i("userReady -- " + message);

        jump(context, new JumpCable() {
            @Override
            public void onForeground(final Context context) {
                // Handled like gotOrder, with the imposter-side refetch and behavior 2, but with
                // SINGLE_TOP and CLEAR_TOP added in the foreground.
                OrderInfoUpdater.imposterUpdateOrder(new NextMove<Order>() {
                    @Override
                    public void move(Order order) {
                        ActivityRouteHelper.setOrder(null);
                        ActivityRouteHelper.setBehavior(-1);

                        Intent intent = new Intent(context, OrderChatRoomActivity.class);
                        intent.putExtra("ORDER_INFO", order);

                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);

                    }
                });
            }

            @Override
            public void onBackground(final Context context) {
                OrderInfoUpdater.imposterUpdateOrder(new NextMove<Order>() {
                    @Override
                    public void move(Order order) {
                        ActivityRouteHelper.setOrder(order);
                        ActivityRouteHelper.setBehavior(2);
                        jumpOnBackground(context);
                    }
                });
            }
        });
    }

    @Override
    public void directionalOrderFromUser(String message, final DirectionalOrderFromUser directionalOrderFromUser) {
        LogUtil.i("directionalOrderFromUser -- " + message);

        jump(context, new JumpCable() {
            @Override
            public void onForeground(final Context context) {
                LogUtil.i("directionalOrderFromUser -- onForeground");
                ActivityRouteHelper.setDirectionalOrderFromUser(null);
                ActivityRouteHelper.setBehavior(-1);

                // The push extras are converted straight to an Order with Order.from and handed to
                // the socket-package DirectionalOrderFromUser, with no server refetch. That class
                // is named in full because the jpush extras class with the same simple name is
                // imported.
                com.elnovik.ptm.socket.bean.receive.DirectionalOrderFromUser.process(context, Order.from(directionalOrderFromUser));
            }

            @Override
            public void onBackground(final Context context) {
                LogUtil.i("directionalOrderFromUser -- onBackground");
                // The raw extras object, not an Order, is stored for the background route.
                ActivityRouteHelper.setDirectionalOrderFromUser(directionalOrderFromUser);
                ActivityRouteHelper.setBehavior(4);
                jumpOnBackground(context);
            }
        });
    }

    @Override
    public void directionalOrderDeclinedByImposter(String message, final DirectionalOrderDeclinedByImposter directionalOrderDeclinedByImposter) {
        LogUtil.i("directionalOrderDeclinedByImposter -- " + message);
        jump(context, new JumpCable() {
            @Override
            public void onForeground(final Context context) {
                ActivityRouteHelper.setDirectionalOrderDeclinedByImposter(null);
                ActivityRouteHelper.setBehavior(-1);

                // Same conversion path as directionalOrderFromUser, into the socket-package
                // DirectionalOrderDeclinedByImposter.
                com.elnovik.ptm.socket.bean.receive.DirectionalOrderDeclinedByImposter.process(context, Order.from(directionalOrderDeclinedByImposter));
            }

            @Override
            public void onBackground(final Context context) {
                ActivityRouteHelper.setDirectionalOrderDeclinedByImposter(directionalOrderDeclinedByImposter);
                ActivityRouteHelper.setBehavior(3);
                jumpOnBackground(context);
            }
        });
    }


    /**
     * The two outcomes of a notification: onForeground runs with the visible Activity, and
     * onBackground runs with the handler's context when no activity is visible.
     */
    interface JumpCable {
        void onForeground(Context context);

        void onBackground(Context context);
    }

}
