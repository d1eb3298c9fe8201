/*
 * Defines message kinds, each tied to a fixed integer code, with a static lookup from code to
 * kind.
 */
package com.elnovik.ptm.socket.bean;

import java.util.HashMap;
import java.util.Map;

public enum MessageType {
    registerUser(1),
    unregisterUser(2),
    imposterOnline(3),
    imposterOffline(4),
    orderAccepted(5),
    orderCanceled(6),
    orderFinish(7),
    error(-1),
    unknown(0);

    /**
     * Filled once by the static block below, keyed by each constant's code.
     */
    private static final Map<Integer, MessageType> TYPE_MAP = new HashMap<>();

    static {
        for (MessageType messageType : MessageType.values())
            TYPE_MAP.put(messageType.code, messageType);
    }

    /**
     * Never returns null: translate(3) gives imposterOnline, while an unlisted code such as 99
     * gives unknown.
     */
    public static MessageType translate(int code) {
        MessageType messageType = TYPE_MAP.get(code);
        if (messageType == null) {
            messageType = MessageType.unknown;
        }
        return messageType;
    }

    public int code;

    MessageType(int code) {
        this.code = code;
    }
}
