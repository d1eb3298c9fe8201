/*
 * Callbacks that JPushReceiver invokes when a notification is opened, one each for codes 4001 to
 * 4004, 4006 and 4007. Each receives the alert text and, except for gotNewOrders, the extras
 * parsed into a type specific to its code.
 */
package com.elnovik.jpush;

import com.elnovik.jpush.extras.DirectionalOrderDeclinedByImposter;
import com.elnovik.jpush.extras.DirectionalOrderFromUser;
import com.elnovik.jpush.extras.ImposterOrderExtras;
import com.elnovik.jpush.extras.UserOrderExtras;
import com.elnovik.jpush.extras.UserReadyExtras;

public interface NotificationIntentDispatcher {

    void gotOrder(String message, ImposterOrderExtras extras);

    /**
     * The only callback without an extras object; for code 4002 the receiver passes just the alert
     * text.
     */
    void gotNewOrders(String message);

    void orderGotAccepted(String message, UserOrderExtras extras);

    void userReady(String message, UserReadyExtras extras);

    // 跑腿拒绝接单
    void directionalOrderDeclinedByImposter(String message, DirectionalOrderDeclinedByImposter extras);

    // 指定订单来啦
    void directionalOrderFromUser(String message, DirectionalOrderFromUser extras);

}
