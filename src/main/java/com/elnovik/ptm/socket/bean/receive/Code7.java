/*
 * Holds one public integer orderId and nothing else, with no methods.
 */
package com.elnovik.ptm.socket.bean.receive;

public class Code7 {
    public int orderId;
}
