/*
 * Dispatches each incoming socket message by its type. Some types hand the envelope to a receive
 * bean's static process method; others post events on the application event bus, refresh the order
 * through OrderInfoUpdater first, play a sound, or show a toast or dialog. Work that touches the
 * UI or refreshes the order is posted to the application queue or to the visible activity's UI
 * thread, so it runs after handle has returned. The only shared state is the static
 * activityProvider, which the processors use to find the activity to draw on at the moment they
 * need one.
 */
package com.elnovik.ptm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.MyApplication;
import com.elnovik.jpush.JPushReceiver;
import com.elnovik.ptm.activity.EvaluationActivity2;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.socket.ActivityProvider;
import com.elnovik.ptm.socket.bean.MessageBody;
import com.elnovik.ptm.socket.bean.receive.DirectionalOrderDeclinedByImposter;
import com.elnovik.ptm.socket.bean.receive.DirectionalOrderFromUser;
import com.elnovik.ptm.socket.bean.receive.GotNewOrder;
import com.elnovik.ptm.socket.bean.receive.OrderAcceptedByImposter;
import com.elnovik.ptm.socket.bean.receive.OrderCanceledByUser;
import com.elnovik.ptm.socket.bean.receive.OrderFinishedByImposter;
import com.elnovik.ptm.socket.bean.receive.UserReady;
import com.elnovik.ptm.socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.utils.ActivityStack;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import net.lorleto.dialog.DialogUtil;

public class SocketMessageHandler {

    /**
     * Looks up the top visible activity on every acquire call instead of caching one, so callers
     * get whichever screen is showing at that moment, possibly null. Volatile makes a replaced
     * provider visible to every thread that calls handle.
     */
    private static volatile ActivityProvider activityProvider = new ActivityProvider() {
        @Override
        public Activity acquire() {
            return ActivityStack.getInstance().currentVisible();
        }
    };

    public static void handle(MessageEnvelope msg) {

        // Catches only RuntimeExceptions thrown synchronously in this method. That includes the
        // NullPointerException the switch raises when msg.type is null; failures inside posted
        // runnables happen later and escape this block.
        try {
            switch (msg.type) {
            case directional_order_from_user:
                DirectionalOrderFromUser.process(activityProvider, msg);
                // The sound plays only after process returns; if process throws, the catch below
                // skips it.
                JPushReceiver.playSound(MyApplication.getInstance(), R.raw.dingxiangxiadan);
                break;
            case directional_order_decline_by_imposter:
                DirectionalOrderDeclinedByImposter.process(activityProvider, msg);
                break;
            case order_accepted_by_imposter:
                OrderAcceptedByImposter.process(activityProvider);
                break;
            case order_finished_by_imposter:
                // Parses the raw body string to a JSON node and binds it to the generic
                // MessageBody wrapper. The anonymous TypeReference subclass keeps the
                // OrderFinishedByImposter type argument that erasure would drop, so getData
                // returns a typed object.
                MessageBody<OrderFinishedByImposter> messageBody = JsonUtil
                        .node2pojo(
                                JsonUtil.json2node(msg.body),
                                new TypeReference<MessageBody<OrderFinishedByImposter>>() {
                                });

                final OrderFinishedByImposter orderFinishedByImposter = messageBody.getData();

                // With no visible activity there is nothing to run the dialog on, so the message
                // is dropped silently.
                if (ActivityStack.getInstance().currentVisible() != null) {
                    ActivityStack.getInstance().currentVisible().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Needed because this runnable runs later on the UI thread, outside
                            // the outer try block.
                            try {
                                DialogUtil.showDialogTheme1(activityProvider.acquire(), "提示", "订单已完成",
                                        "取消",
                                        "去评价", false, false, new DialogUtil.DialogCallback() {
                                            @Override
                                            protected void onCancel(DialogInterface dialog) {
                                                super.onCancel(dialog);
                                                // The activity is re-acquired here and on the
                                                // following lines, so the evaluation screen starts
                                                // from whatever is visible when the button is
                                                // pressed. The order id becomes a String extra by
                                                // concatenation, e.g. 42 becomes "42".
                                                Intent intent = new Intent(activityProvider.acquire(), EvaluationActivity2.class);
                                                intent.putExtra("orderId", "" + orderFinishedByImposter.orderId);
                                                intent.putExtra("isFromUser", true);
                                                activityProvider.acquire().startActivity(intent);
                                                ActivityStack.getInstance().currentVisible().finish();
                                            }

                                            @Override
                                            public void onOk(DialogInterface dialog) {
                                                super.onOk(dialog);
                                                // The ok callback only finishes the visible activity
                                                // and opens no evaluation screen.
                                                ActivityStack.getInstance().currentVisible().finish();

                                            }
                                        });
                            } catch (Exception e) {
                                LogUtil.d(e.toString());
                            }

                        }
                    });
                }

                break;
            case order_canceled_by_imposter:
                // The refresh runs on the application queue; when OrderInfoUpdater delivers the
                // refreshed Order, it is posted unchanged on the event bus.
                MyApplication.getInstance().getQueue().post(new Runnable() {
                    @Override
                    public void run() {
                        //更新订单
                        OrderInfoUpdater.userUpdateOrder(new NextMove<Order>() {
                            @Override
                            public void move(final Order order) {
                                MyApplication.getInstance().getEventBus().post(order);
                            }
                        });
                    }
                });
                break;
            case order_canceled_by_user:
                // Posts an empty event: subscribers learn only that a cancellation happened, with
                // nothing from the message body.
                MyApplication.getInstance().getEventBus().post(new OrderCanceledByUser());
                break;
            case user_ready:
                // Refreshes through imposterUpdateOrder (the branch above uses userUpdateOrder),
                // then copies the order's fields into a flat UserReady event.
                MyApplication.getInstance().getQueue().post(new Runnable() {
                    @Override
                    public void run() {
                        //更新订单
                        OrderInfoUpdater.imposterUpdateOrder(new NextMove<Order>() {
                            @Override
                            public void move(Order order) {
                                DialogUtil.showToast(MyApplication.getInstance(), "用户已准备就绪，请开始陪玩服务");
                                UserReady userReady = new UserReady();
                                userReady.setOrderId(order.getId());
                                userReady.setUid(order.getUid());
                                userReady.setServer(order.getServer());
                                userReady.setPlatform(order.getPlatform());
                                userReady.setGameMode(order.getGameMode());

                                UserReady.User user = new UserReady.User();
                                user.setAvatar(order.getUserAvatar());
                                user.setName(order.getUserName());
                                user.setLevel(order.getLevel());
                                userReady.setUser(user);
                                userReady.setTotalPrice(String.valueOf(order.getTotalPrice()));
                                // The full Order is attached too, so subscribers can read fields
                                // the flat copy lacks.
                                userReady.setOrder(order);
                                MyApplication.getInstance().getEventBus().post(userReady);
                            }
                        });
                    }
                });
                break;
            case got_new_order:
                //通知陪玩员到新的订单
                JPushReceiver.playSound(MyApplication.getInstance(), "rob");
                // The event goes out at once, while the toast waits for the queue.
                MyApplication.getInstance().getEventBus().post(new GotNewOrder());
                MyApplication.getInstance().getQueue().post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showToast(MyApplication.getInstance(), "一大波订单来袭，请去抢单");
                    }
                });
                break;
            // Any other type is ignored.
            default:
                break;
            }
        } catch (RuntimeException e) {
            LogUtil.e(e.toString());
        }
    }
}
