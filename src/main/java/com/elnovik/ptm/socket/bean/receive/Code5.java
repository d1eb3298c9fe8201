/*
 * Holds three public integers: roomId, orderId and imposter, with no methods.
 */
package com.elnovik.ptm.socket.bean.receive;

public class Code5 {
    public int roomId;
    public int orderId;
    public int imposter;
}
