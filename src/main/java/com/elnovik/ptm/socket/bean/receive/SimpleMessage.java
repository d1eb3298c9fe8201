/*
 * Plain holder pairing a public int code with a String message.
 */
package com.elnovik.ptm.socket.bean.receive;

public class SimpleMessage {
    public int code;
    public String message;
}
