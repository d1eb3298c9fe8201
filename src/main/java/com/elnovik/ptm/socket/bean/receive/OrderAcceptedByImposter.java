/*
 * Carries order-acceptance details and reacts to an acceptance notice by refreshing the order.
 * process queues a task on the application's queue that calls OrderInfoUpdater.userUpdateOrder.
 * Its NextMove callback receives an Order and resets two Cache fields. It then posts an instance
 * of this class on the event bus when an OrderChatRoomActivity is visible, or otherwise opens that
 * chat room on the UI thread of the provider's activity. When no activity is visible, nothing
 * happens past the Cache reset.
 */
package com.elnovik.ptm.socket.bean.receive;

import android.content.Intent;

import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.NextMove;
import com.elnovik.ptm.OrderInfoUpdater;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.base.Cache;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.socket.ActivityProvider;
import com.elnovik.ptm.utils.ActivityStack;
import com.elnovik.ptm.utils.LogUtil;

import java.io.Serializable;

/**
 * Also serves as the event object posted to an open chat room, built from Order fields rather than
 * parsed JSON.
 */
public class OrderAcceptedByImposter implements Serializable {
    private int orderId;
    private int roomId;
    private int imposterUid;
    private int uid;
    private String receive;

    private ImposterInfo imposter;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getImposterUid() {
        return imposterUid;
    }

    public void setImposterUid(int imposterUid) {
        this.imposterUid = imposterUid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public ImposterInfo getImposter() {
        return imposter;
    }

    public void setImposter(ImposterInfo imposter) {
        this.imposter = imposter;
    }

    public static class ImposterInfo {
        private String name;
        private String avatar;
        private int level;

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

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * No envelope is passed in; the Order used comes only from the userUpdateOrder callback.
     */
    public static final void process(final ActivityProvider activity){
        MyApplication.getInstance().getQueue().post(new Runnable() {
            @Override
            public void run() {
                OrderInfoUpdater.userUpdateOrder(new NextMove<Order>() {
                    @Override
                    public void move(final Order order) {
                        // These Cache fields are reset before any branch, so they change even when
                        // no activity is visible.
                        Cache.getInstance().isNoRecordTime = true;
                        Cache.getInstance().timeMillis = 0L;
                        if (ActivityStack.getInstance().currentVisible() != null) {
                            if (ActivityStack.getInstance().currentVisible() instanceof OrderChatRoomActivity) {
                                // Only imposterUid, imposter and roomId are filled; orderId, uid
                                // and receive keep 0, 0 and null, so subscribers must not rely on
                                // them.
                                OrderAcceptedByImposter event = new OrderAcceptedByImposter();
                                event.setImposterUid(order.getImposterUid());

                                ImposterInfo info = new ImposterInfo();
                                info.setAvatar(order.getImposterAvatar());
                                info.setLevel(order.getImposterLevel());
                                info.setName(order.getImposterName());
                                event.setImposter(info);
                                event.setRoomId(order.getRoomId());

                                MyApplication.getInstance().getEventBus().post(event);
                            } else {
                                // With no chat room visible, the room is opened only if the
                                // provider has an activity, and through its UI thread, because
                                // this callback's thread is not fixed here.
                                if (activity != null && activity.acquire() != null) {
                                    activity.acquire().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (order != null) {
                                                    // Opens only for a nonzero id owned by the current
                                                    // user. A RuntimeException from a null id or
                                                    // user info is logged and swallowed.
                                                    if (order.getId().intValue() != 0 && String.valueOf(order.getUid()).equals(UserHolder.getInstance().getCurrentUserInfo().getUserId())) {
                                                        // The activity is acquired again for both the intent
                                                        // and startActivity; a RuntimeException raised here
                                                        // is caught below and only logged.
                                                        Intent intent = new Intent(activity.acquire(), OrderChatRoomActivity.class);
                                                        intent.putExtra("ORDER_INFO", order);
                                                        activity.acquire().startActivity(intent);
                                                    }
                                                }
                                            } catch (RuntimeException e) {
                                                LogUtil.d(e.toString());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        });
    }

}
