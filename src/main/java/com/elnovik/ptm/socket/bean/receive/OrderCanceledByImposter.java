/*
 * Plain holder with one public int field, orderId, defaulting to 0.
 */
package com.elnovik.ptm.socket.bean.receive;

public class OrderCanceledByImposter {
    public int orderId;
}
