/*
 * Models a payload naming an order and the user who declined it, and turns it into a prompt. The
 * ActivityProvider overload parses the envelope's JSON body into a MessageBody wrapping this
 * class. Then, on an activity's UI thread, it converts the data to an Order and calls the Context
 * overload. That overload shows a dialog asking whether to reassign. Confirming calls postGaiPai
 * and opens or updates the order chat room, while the other choice cancels the order through
 * postCancelOrder.
 */
package com.elnovik.ptm.socket.bean.receive;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.MyApplication;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.base.Cache;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedOrderService;
import com.elnovik.ptm.socket.ActivityProvider;
import com.elnovik.ptm.socket.bean.MessageBody;
import com.elnovik.ptm.socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.utils.ActivityStack;
import com.elnovik.ptm.utils.JsonUtil;

import net.lorleto.dialog.DialogUtil;

public class DirectionalOrderDeclinedByImposter {
    /**
     * Integer rather than int, so an id absent from the JSON stays null instead of 0.
     */
    private Integer orderId;
    private Integer imposterUid;

    /**
     * Nested display details for the payload: name, avatar and level.
     */
    private Imposter imposter;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getImposterUid() {
        return imposterUid;
    }

    public void setImposterUid(Integer imposterUid) {
        this.imposterUid = imposterUid;
    }

    public Imposter getImposter() {
        return imposter;
    }

    public void setImposter(Imposter imposter) {
        this.imposter = imposter;
    }

    public static class Imposter {
        private String name;
        private String avatar;
        private Integer level;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public Integer getLevel() {
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }
    }

    /**
     * Must run on the UI thread because it builds a dialog, and order must be non-null because
     * both buttons read its id.
     */
    public static void process(final Context context, final Order order){
        // The dialog asks whether the canceled order should be reassigned to someone else; the two
        // false flags are passed to DialogUtil as it defines them.
        DialogUtil.showDialogTheme1(
                context,
                "提示",
                "订单已取消，是否改派其他陪玩？",
                "改派",
                "取消",
                false,
                false,
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        new GeneratedOrderService().postGaiPai(context, String.valueOf(order.getId()),
                                new SimpleServiceCallBack<OrderCreateResult>(){
                                    @Override
                                    public void onSuccess(OrderCreateResult orderCreateResult) {
                                        // A null result or a result without an order changes
                                        // nothing on screen.
                                        if (orderCreateResult!=null&&orderCreateResult.getOrder()!=null){
                                            // With no chat room open, the sticky header is hidden
                                            // if it reports a room activity, and a new chat room
                                            // is started with the new order. With one open, the
                                            // order is posted as a sticky event instead of
                                            // starting a second room.
                                            if (!Cache.getInstance().isInOrderChatRoom){
                                                if (MyApplication.getInstance().getStickyHeaderViewForOrder().isInRoomActivity()){
                                                    MyApplication.getInstance().getStickyHeaderViewForOrder().hide();
                                                }
                                                Intent intent = new Intent(context, OrderChatRoomActivity.class);
                                                intent.putExtra("ORDER_INFO", orderCreateResult.getOrder());
                                                context.startActivity(intent);
                                            } else {
                                                MyApplication.getInstance().getEventBus().postSticky(orderCreateResult.getOrder());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                                        // Reassignment failure only shows the server's
                                        // showMessage; the dialog's order is left as it was.
                                        DialogUtil.showToast(context, showMessage);
                                    }
                                });
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Declining also goes to the server; a visible chat room is finished and
                        // the sticky header hidden only after the cancel succeeds.
                        new GeneratedOrderService().postCancelOrder(context, String.valueOf(order.getId()), new SimpleServiceCallBack<Object>(){
                            @Override
                            public void onSuccess(Object o) {
                                DialogUtil.showToast(context, "订单已取消");
                                // Only a chat room that is currently visible is finished; one
                                // further back in the stack stays open.
                                if (ActivityStack.getInstance().currentVisible() instanceof OrderChatRoomActivity){
                                    ActivityStack.getInstance().currentVisible().finish();
                                }
                                MyApplication.getInstance().getStickyHeaderViewForOrder().hide();
                            }

                            @Override
                            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                                DialogUtil.showToast(context, showMessage);
                            }
                        });
                    }
                });
    }

    /**
     * Entry point for a raw envelope that may arrive off the UI thread, so the dialog is deferred
     * via runOnUiThread. Nothing happens when parsing yields null, or when the provider or the
     * activity it returns is null.
     */
    public static final void process(final ActivityProvider activity, final MessageEnvelope msg){
        MessageBody<DirectionalOrderDeclinedByImposter> messageBody = null;
        messageBody = JsonUtil.node2pojo(
                JsonUtil.json2node(msg.body),
                new TypeReference<MessageBody<DirectionalOrderDeclinedByImposter>>() {}
        );
        if(messageBody != null) {
            final DirectionalOrderDeclinedByImposter directionalOrderDeclinedByImposter = messageBody.getData();
            final Activity current = activity != null ? activity.acquire() : null;
            if(current != null) {
                current.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The provider is asked again inside the runnable, so the dialog uses
                        // whatever activity it returns when the task runs, which may differ from
                        // current.
                        process(activity.acquire(), Order.from(directionalOrderDeclinedByImposter));
                    }
                });
            }
        }
    }
}
