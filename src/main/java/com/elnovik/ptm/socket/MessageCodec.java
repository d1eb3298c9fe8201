/*
 * Converts between MessageEnvelope objects and a little-endian binary frame: a 4-byte id, a 2-byte
 * type code, a 4-byte body length, then the UTF-8 body. encode and decode handle the fields in the
 * same order, so a change to one must be mirrored in the other.
 */
package com.elnovik.ptm.socket;

import android.annotation.TargetApi;
import android.os.Build;

import com.elnovik.ptm.socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.socket.envelopes.MessageType;
import com.elnovik.ptm.socket.utils.NettySupportUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageCodec;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MessageCodec extends MessageToMessageCodec<ByteBuf, MessageEnvelope> {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void encode(ChannelHandlerContext ctx, MessageEnvelope msg, List<Object> out) throws Exception {
        ByteBuf buf = Unpooled.buffer();
        buf = buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.writeInt(msg.id);
        buf.writeShort(msg.type.code);
        String bodyStr = msg.body.toString();
        byte[] bodyBytes = bodyStr.getBytes(StandardCharsets.UTF_8);
        // The length field counts UTF-8 bytes, not characters: a body of one CJK character writes
        // length 3, and "{}" gives a 12-byte frame.
        buf.writeInt(bodyBytes.length);
        buf.writeBytes(bodyBytes);
        out.add(buf);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        MessageEnvelope env = new MessageEnvelope();
        // 10 is the header size, 4 + 2 + 4; a shorter buffer is emptied and rejected before any
        // field is read.
        if(msg.readableBytes() < 10) {
            msg.clear();
            throw new IllegalArgumentException("数据格式不正确");
        }
        ByteBuf buf = msg.order(ByteOrder.LITTLE_ENDIAN);
        env.id = buf.readInt();
        env.type = MessageType.translate(buf.readShort());
        int bodyLength = buf.readInt();
        // Example: a 10-byte frame announcing length 5 leaves 0 readable bytes, so it is rejected;
        // bytes past the body are not read here.
        if(buf.readableBytes() < bodyLength) {
            buf.clear();
            throw new IllegalArgumentException("body长度不正确");
        }
        // readBytes copies into a new buffer that this method owns, so it is released even if
        // string conversion fails.
        ByteBuf bodyBuf = buf.readBytes(bodyLength);
        try {
            env.body = NettySupportUtils.readAsString(bodyBuf, StandardCharsets.UTF_8.name());
        } finally {
            bodyBuf.release();
        }
        out.add(env);
    }
}
