/*
 * Holds a single public integer orderId and has no methods.
 */
package com.elnovik.ptm.socket.bean.receive;

public class Code6 {
    public int orderId;
}
