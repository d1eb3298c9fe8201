/*
 * Wraps one socket message: a numeric id, a MessageType and a body already turned into a JSON
 * string by JsonUtil, plus a cached byte form of that body. The constructor and setBody serialize
 * any object to JSON. body() and bodyLength() expose the encoded bytes, and setBody drops the
 * cache so that the next body() encodes again.
 */
package com.elnovik.ptm.socket.envelopes;

import com.elnovik.ptm.utils.CompatibilityUtils;
import com.elnovik.ptm.utils.JsonUtil;

import java.nio.charset.StandardCharsets;

public class MessageEnvelope {
    public int id;
    public MessageType type;
    /**
     * 存放json格式body
     */
    public String body;
    /**
     * json转byte[]
     */
    private transient byte[] bodyBytes;

    public MessageEnvelope(MessageType type, int id, Object body) {
        this.id = id;
        this.type = type;
        this.body = JsonUtil.pojo2json(body);
    }

    public MessageEnvelope() {
    }

    /**
     * Encodes once and keeps the result. Returns null when body is null. KitKat and later use
     * UTF-8 explicitly, and older versions use the platform default charset. Assigning the public
     * body field directly leaves an old cache in place, so setBody is the way to replace the body.
     */
    public byte[] body() {
        if (body == null) {
            return null;
        }
        if (bodyBytes == null) {
            bodyBytes = CompatibilityUtils.hasKitKat() ? body.getBytes(StandardCharsets.UTF_8) : body.getBytes();
        }
        return bodyBytes;
    }

    /**
     * Counts encoded bytes, not characters, so a multibyte character adds more than one. A null
     * body gives 0.
     */
    public int bodyLength() {
        return body == null ? 0 : body().length;
    }

    /**
     * 序列化成json
     */
    @Override
    public String toString() {
        return JsonUtil.pojo2json(this);
    }

    /**
     * body存放json
     */
    public void setBody(Object body) {
        this.body = JsonUtil.pojo2json(body);
        this.bodyBytes = null;
    }
}
