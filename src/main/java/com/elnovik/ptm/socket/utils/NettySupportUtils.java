package com.elnovik.ptm.socket.utils;

import android.annotation.TargetApi;

import io.netty.buffer.ByteBuf;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class NettySupportUtils {
    /**
     * 读取ByteBuf数据
     *
     * @param buf 可能得ByteBuf
     * @return 字符串最终结果
     */
    @TargetApi(19)
    public static String readAsString(ByteBuf buf) {
        // TargetApi(19) because StandardCharsets exists only from API 19.
        return readAsString(buf, StandardCharsets.UTF_8.name());
    }

    @TargetApi(19)
    public static String readAsString(ByteBuf buf, String charset) {
        String result;
        // A null or empty buffer gives null, never an empty string.
        if (buf == null || buf.readableBytes() == 0) {
            result = null;
        } else {
            if (charset == null) {
                charset = StandardCharsets.UTF_8.name();
            }
            byte[] data = readBytes(buf);
            try {
                result = new String(data, charset);
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name falls back to the platform default charset.
                result = new String(data);
            }
        }
        return result;
    }

    /**
     * 取byte[]通用方法
     *
     * @param buf byte缓存对象
     * @return byte数组
     */
    public static byte[] readBytes(ByteBuf buf) {
        byte[] data;
        // Both paths advance readerIndex by the bytes read.
        if (buf.hasArray()) {
            byte[] bytes = buf.array();
            // arrayOffset is needed because a slice can share a larger array. With offset 4,
            // readerIndex 2 and 10 readable bytes, this copies bytes[6..16).
            int start = buf.arrayOffset() + buf.readerIndex();
            data = Arrays.copyOfRange(bytes, start, start + buf.readableBytes());
            buf.skipBytes(data.length);
        } else {
            // This usually means the ByteBuf is a sort of DirectByteBuf, we will not likely to get the valid array out
            data = new byte[buf.readableBytes()];
            buf.readBytes(data);
        }
        return data;
    }
}
