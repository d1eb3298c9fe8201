/*
 * Maps each message kind to an integer code and back: translate looks the code up in a table that
 * is filled once from values() when the enum loads.
 */
package com.elnovik.ptm.new_socket.envelopes;

import com.google.common.collect.Maps;

import java.util.Map;

public enum MessageType {

    registerUser(0x01), //用户注册
    unregisterUser(0x02),//用户注销
    imposterOnline(0x03), //点手人上线
    imposterOffline(0x04), //点手人下线
    orderAccepted(0x05), //接单
    orderCanceled(0x06), //取消单
    orderFinished(0x07), //完成单

    notification(0x0b),

    error(-1),
    unknown(0x00),

    message(0x0a);


    private static final Map<Integer, MessageType> TYPE_MAP = Maps.newHashMap();
    static {
        for (MessageType type : values()) {
            TYPE_MAP.put(type.code, type);
        }
    }

    public int code;
    MessageType(int code) {
        this.code = code;
    }

    /**
     * A code that is not in the table, such as 0x08, comes back as unknown rather than null; code
     * 0x00 also maps to unknown.
     */
    public static MessageType translate(int input) {
        MessageType messageType = TYPE_MAP.get(input);
        return messageType == null ? unknown : messageType;
    }

}
