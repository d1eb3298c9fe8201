/*
 * Holds a single public integer uid, with no methods at all.
 */
package com.elnovik.ptm.socket.bean.send;

public class Code4 {
    public int uid;
}
