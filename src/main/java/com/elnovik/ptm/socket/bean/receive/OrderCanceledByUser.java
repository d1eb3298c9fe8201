package com.elnovik.ptm.socket.bean.receive;

/**
 * 订单被用户取消（event-bus event）. Has no fields; subscribers react to its type alone.
 */
public class OrderCanceledByUser {
}
