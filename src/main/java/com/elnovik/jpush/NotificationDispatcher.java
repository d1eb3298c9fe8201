/*
 * Callback that JPushReceiver invokes with the alert text when a delivered push carries code 4005.
 */
package com.elnovik.jpush;

public interface NotificationDispatcher {
    // 订单被用户取消
    void dispatchOrderCanceledByUser(String message);
}
