/*
 * Models an incoming order offered to this user and drives the accept-or-refuse flow for it. The
 * ActivityProvider overload parses the envelope's JSON body, then on an activity's UI thread
 * converts the data to an Order and shows NewOrderReceiverDialog through the Context overloads.
 * Accepting calls postAcquireOrder and opens the order chat room, while refusing calls
 * postRejectOrder. Failures with code 403 or 1001 send the user to login and finish the activity.
 * Other failures show the server message, and an optional Hook hears the outcomes.
 */
package com.elnovik.ptm.socket.bean.receive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.bean.orders.OrderAcquireResult;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedOrderService;
import com.elnovik.ptm.socket.ActivityProvider;
import com.elnovik.ptm.socket.bean.MessageBody;
import com.elnovik.ptm.socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.NewOrderReceiverDialog;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class DirectionalOrderFromUser {

    /**
     * int fields default to 0 when the JSON omits them, while Integer fields such as amount and
     * level stay null.
     */
    private int orderId;
    private int uid;
    private String userName;
    private String userAvatar;
    private String earnPrice;
    /**
     * Stays null when the payload carries no list.
     */
    private List<String> services;
    private Integer amount;

    private String platform;
    private String server;

    private Integer level;
    private String gameMode;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public List<String> getServices() {
        return services;
    }

    public void setServices(List<String> services) {
        this.services = services;
    }

    public String getEarnPrice() {
        return earnPrice;
    }

    public void setEarnPrice(String earnPrice) {
        this.earnPrice = earnPrice;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getGameMode() {
        return gameMode;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * Optional callbacks for the caller. No method fires on accept success, and none fires on the
     * 403 or 1001 path, which leaves for login instead.
     */
    public static interface Hook {
        void onAcceptFailed();

        void onRejectSucceed();

        void onRejectFailed();
    }

    /**
     * Same flow without a Hook, so outcomes show only as toasts or navigation.
     */
    public static final void process(final Context context, final Order order) {
        process(context, order, null);
    }

    public static final void process(final Context context, final Order order, final Hook hook) {
        // A null context silently skips the dialog; otherwise this must run on the UI thread
        // because it creates and shows a dialog.
        if(context != null) {
            NewOrderReceiverDialog orderReceiverDialog = new NewOrderReceiverDialog(
                    context,
                    order,
                    180000L,
                    new NewOrderReceiverDialog.onAcceptListener() {
                        @Override
                        public void onAccept() {
                            // Without an order or an order id, the tap does nothing: no request,
                            // no toast, no hook call.
                            if (order != null && order.getId() != null) {
                                new GeneratedOrderService().postAcquireOrder(
                                        context,
                                        String.valueOf(order.getId()),
                                        new SimpleServiceCallBack<OrderAcquireResult>() {
                                            @Override
                                            public void onSuccess(OrderAcquireResult orderAcquireResult) {
                                                // A null result or a result without an order opens
                                                // nothing and calls no hook.
                                                if (orderAcquireResult != null && orderAcquireResult.getOrder() != null) {
                                                    Intent intent = new Intent(context, OrderChatRoomActivity.class);
                                                    intent.putExtra("ORDER_INFO", orderAcquireResult.getOrder());
                                                    // CLEAR_TOP finishes everything above an existing
                                                    // OrderChatRoomActivity in the task, so the room is
                                                    // not stacked twice.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    context.startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                                                // 403 and 1001 share one branch: the user is sent to
                                                // login and the context, which this path requires to
                                                // be an Activity, is finished without calling the
                                                // hook. Example: a 500 falls to default, showing
                                                // showMessage and calling onAcceptFailed.
                                                switch (responseCode) {
                                                    case 403:
                                                    case 1001:
                                                        LoginActivity.goToLoginActivity(context);
                                                        ((Activity) context).finish();
                                                        break;

                                                    default:
                                                        DialogUtil.showToast(context, showMessage);
                                                        if (hook != null) {
                                                            hook.onAcceptFailed();
                                                        }
                                                        break;
                                                }
                                            }
                                        });

                            }

                        }

                        @Override
                        public void onRefuse() {
                            // The same guard as accepting: no id means no reject request and no
                            // hook call.
                            if (order != null && order.getId() != null) {
                                new GeneratedOrderService().postRejectOrder(
                                        context,
                                        String.valueOf(order.getId()),
                                        new SimpleServiceCallBack<Object>() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                // Success is confirmed with a fixed string resource
                                                // rather than a server message.
                                                DialogUtil.showToast(context, R.string.operation_success);
                                                if (hook != null) {
                                                    hook.onRejectSucceed();
                                                }
                                            }

                                            @Override
                                            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                                                // Same split as the accept failure: 403 or 1001
                                                // leaves for login, and any other code shows a toast
                                                // and calls onRejectFailed.
                                                switch (responseCode) {
                                                    case 403:
                                                    case 1001:
                                                        LoginActivity.goToLoginActivity(context);
                                                        ((Activity) context).finish();
                                                        break;

                                                    default:
                                                        DialogUtil.showToast(context, showMessage);
                                                        if (hook != null) {
                                                            hook.onRejectFailed();
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                            }

                        }
                    }
            );
            // Shown at once; the server is contacted only from the dialog's accept or refuse
            // callbacks.
            orderReceiverDialog.show();
        }
    }

    /**
     * Entry point for a raw envelope that can arrive on a non-UI thread, so it moves onto the UI
     * thread of the activity the provider returns. A null parse result, null data, null provider
     * or null activity ends the flow, and only the null-data case is logged.
     */
    public static void process(final ActivityProvider activity, final MessageEnvelope msg){
        MessageBody<DirectionalOrderFromUser> messageBody = null;
        messageBody = JsonUtil.node2pojo(
                JsonUtil.json2node(msg.body),
                new TypeReference<MessageBody<DirectionalOrderFromUser>>() {
                }
        );
        if (messageBody != null) {
            final DirectionalOrderFromUser directionalOrderFromUser = messageBody.getData();
            if (directionalOrderFromUser == null) {
                LogUtil.e("directionalOrderFromUser == null");
            } else {
                final Activity current = activity != null ? activity.acquire() : null;
                if (current != null) {
                    current.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The provider is asked again here, so the dialog attaches to the
                            // activity current when the runnable runs; the two-argument overload
                            // means no Hook.
                            process(activity.acquire(), Order.from(directionalOrderFromUser));
                        }
                    });
                }
            }
        }
    }
}
