/*
 * Plain holder with two public int fields, orderId and imposterId.
 */
package com.elnovik.ptm.socket.bean.receive;

public class OrderFinishedByImposter {
    public int orderId;
    public int imposterId;
}
