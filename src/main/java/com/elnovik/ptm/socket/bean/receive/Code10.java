/*
 * Holds an integer code and a text message, both in public fields.
 */
package com.elnovik.ptm.socket.bean.receive;

public class Code10 {
    public int code;
    public String message;
}
