/*
 * A HashMap filled from a flat varargs array of keys and values, serialized to JSON by toString
 * and getBytes and used as a message body.
 */
package com.elnovik.ptm.socket.utils;

import com.elnovik.ptm.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * payload用于存放消息体，参数按键值对依次传入
 */
public class Payload extends HashMap<String, Object> {

    public Payload(Object... kvs) {
        values(kvs);
    }

    public static Payload wrap(Object... kvs) {
        return new Payload(kvs);
    }

    @SuppressWarnings("unchecked")
    public Payload values(Object... kvs) {
        int length = kvs == null ? 0 : kvs.length;
        // Keys sit at even indexes, each followed by its value. A null key skips its pair. A Map
        // in key position is merged, and the element after it is skipped. A trailing key gets
        // null, so ("uid", 5, "x") gives {uid=5, x=null}.
        for (int i = 0; i < length; i += 2) {
            if (kvs[i] == null) {
                continue;
            }
            if (kvs[i] instanceof Map) {
                putAll((Map) kvs[i]);
            } else {
                put(kvs[i].toString(), kvs.length == i + 1 ? null : kvs[i + 1]);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return JsonUtil.pojo2json(this);
    }

    public byte[] getBytes() {
        // getBytes encodes with the platform default charset.
        return toString().getBytes();
    }
}
