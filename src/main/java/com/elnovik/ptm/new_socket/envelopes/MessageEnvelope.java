/*
 * Holds one socket message as a type, an id and a body string made by GsonUtils.format, and turns
 * that body into bytes on first request, caching them until setBody replaces the body.
 */
package com.elnovik.ptm.new_socket.envelopes;

import com.elnovik.ptm.utils.CompatibilityUtils;
import com.elnovik.ptm.utils.GsonUtils;

import java.nio.charset.StandardCharsets;

public class MessageEnvelope {

    /**
     * 消息类型
     */
    public MessageType type;

    /**
     * 消息 Id
     */
    public int id;

    /**
     * 消息内容
     */
    public String body;

    private transient byte[] bodyBytes;

    public MessageEnvelope(MessageType type, int id, Object body) {
        this.id = id;
        this.type = type;
        this.body = GsonUtils.format(body);
    }

    public MessageEnvelope() {
    }

    public byte[] body() {
        if (bodyBytes == null) {
            // The body is encoded as UTF-8 when CompatibilityUtils.hasKitKat() holds and in the
            // platform default charset otherwise, so byte counts can differ between the two paths.
            if (CompatibilityUtils.hasKitKat()) {
                bodyBytes = body.getBytes(StandardCharsets.UTF_8);
            } else {
                bodyBytes = body.getBytes();
            }
        }

        return bodyBytes;
    }

    public int bodyLength() {
        // The null check comes first because body() would otherwise call getBytes on a null body.
        return body == null ? 0 : body().length;
    }

    @Override
    public String toString() {
        return GsonUtils.format(this);
    }

    public void setBody(Object body) {
        this.body = GsonUtils.format(body);
        this.bodyBytes = null;
    }
}
