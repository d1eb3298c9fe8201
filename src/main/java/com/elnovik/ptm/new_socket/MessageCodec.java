/*
 * Converts between MessageEnvelope objects and a binary frame whose numbers are little-endian. The
 * frame holds a 4-byte id, a 2-byte type code, a 4-byte body length and then the body as UTF-8
 * text. encode writes one such frame into a new unpooled buffer for each message. decode reads one
 * frame from the start of the incoming buffer and rebuilds the envelope with its body as a string.
 */
package com.elnovik.ptm.new_socket;

import android.annotation.TargetApi;
import android.os.Build;

import com.elnovik.ptm.new_socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.new_socket.envelopes.MessageType;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageCodec;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MessageCodec extends MessageToMessageCodec<ByteBuf, MessageEnvelope> {

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void encode(ChannelHandlerContext ctx, MessageEnvelope msg, List<Object> out) throws Exception {
        ByteBuf buf = Unpooled.buffer();
        // order() returns a view with the new byte order rather than changing the buffer in place,
        // so the reassignment is needed. Without it, every write would be big-endian.
        buf = buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.writeInt(msg.id);//4个字节
        buf.writeShort(msg.type.code);//2个字节
        // The text sent is whatever the body object's toString() returns, and its length is
        // counted in UTF-8 bytes, not characters.
        String bodyStr = msg.body.toString();
        byte[] bodyBytes = bodyStr.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bodyBytes.length);//4个字节,body长度
        buf.writeBytes(bodyBytes);
        out.add(buf);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        MessageEnvelope env = new MessageEnvelope();
        // Input under 10 readable bytes is rejected. The buffer is cleared first so its bytes are
        // discarded, not read again.
        if (msg.readableBytes() < 10) {
            msg.clear();
            throw new IllegalArgumentException("数据格式不正确");
        }
        ByteBuf buf = msg.order(ByteOrder.LITTLE_ENDIAN);
        env.id = buf.readInt();//4个字节
        env.type = MessageType.translate(buf.readShort());//2个字节
        int bodyLength = buf.readInt();//4个字节的body长度
        // Example: a 30-byte input whose length field says 25 leaves only 20 bytes after the
        // 10-byte header, so it is cleared and rejected.
        if (buf.readableBytes() < bodyLength) {
            buf.clear();
            throw new IllegalArgumentException("body长度不正确");
        }
        // readBytes here returns a new buffer owned by this method, so it is released in the
        // finally block even when the string conversion throws.
        ByteBuf bodyBuf = buf.readBytes(bodyLength);
        try {
            env.body = com.elnovik.ptm.utils.NettySupportUtils.readAsString(bodyBuf, StandardCharsets.UTF_8.name());
        } finally {
            bodyBuf.release();
        }
        out.add(env);
    }

}
