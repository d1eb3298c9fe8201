/*
 * Static helpers for Netty on Android. The group and channel-class helpers all test
 * Epoll.isAvailable(), so a caller that pairs them gets a matching epoll or NIO transport. Other
 * helpers read a ByteBuf's readable bytes as an array or a string, and get, set or remove channel
 * attributes with a guard for a null channel. Reading consumes the buffer by advancing its reader
 * index.
 */
package com.elnovik.ptm.utils;

import android.annotation.TargetApi;
import android.os.Build;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.epoll.Epoll;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.epoll.EpollServerSocketChannel;
import io.netty.channel.epoll.EpollSocketChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.AttributeKey;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.spi.SelectorProvider;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ThreadFactory;

/**
 * 用于支持netty的一些方法
 */

public final class NettySupportUtils {
    /**
     * Returned by localAddr when the local host name cannot be resolved.
     */
    public static final String DEFAULT_LOCAL = "127.0.0.1";

    /**
     * A null ThreadFactory is passed through to Netty, and a threadCount of 0 lets Netty choose
     * its default thread count.
     */
    public static EventLoopGroup group(int threadCount) {
        return group(threadCount, (ThreadFactory) null);
    }

    public static EventLoopGroup group(int threadCount, ThreadFactory threadFactory) {
        return Epoll.isAvailable() ? epollGroup(threadCount, threadFactory) : nioGroup(
                threadCount, threadFactory);
    }

    public EpollEventLoopGroup epollGroup() {
        return epollGroup(0);
    }

    public static EpollEventLoopGroup epollGroup(int threadCount) {
        return epollGroup(threadCount, (ThreadFactory) null);
    }

    public static EpollEventLoopGroup epollGroup(int threadCount, ThreadFactory threadFactory) {
        // Passes 128 as maxEventsAtOnce, the cap on events returned by each epoll wait.
        return epollGroup(threadCount, threadFactory, 128);
    }

    public static EpollEventLoopGroup epollGroup(int threadCount, ThreadFactory threadFactory,
                                                 int maxEventsAtOnce) {
        return new EpollEventLoopGroup(threadCount, threadFactory, maxEventsAtOnce);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String readAsString(ByteBuf buffer) {
        return readAsString(buffer, StandardCharsets.UTF_8.name());
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String readAsString(ByteBuf buffer, String charset) {
        // Returns null rather than an empty string when the buffer is null or has nothing
        // readable, and leaves the buffer untouched in that case.
        if (buffer == null || buffer.readableBytes() == 0) {
            return null;
        }
        // A null charset name means UTF-8.
        charset = charset == null ? StandardCharsets.UTF_8.name() : charset;
        // The readable bytes are consumed before decoding, so a second call on the same buffer
        // returns null.
        byte[] array = readBytes(buffer);

        try {
            return new String(array, charset);
        }
        catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset instead of
            // failing; the bytes are already consumed by this point.
            return new String(array);
        }
    }

    public static NioEventLoopGroup nioGroup() {
        return nioGroup(0);
    }

    public static NioEventLoopGroup nioGroup(int threadCount) {
        return nioGroup(threadCount, null);
    }

    public static NioEventLoopGroup nioGroup(int threadCount, ThreadFactory threadFactory) {
        return nioGroup(threadCount, threadFactory, null);
    }

    public static NioEventLoopGroup nioGroup(int threadCount, ThreadFactory threadFactory,
                                             SelectorProvider selectorProvider) {
        // A null provider is replaced by the system-wide SelectorProvider.provider().
        return new NioEventLoopGroup(threadCount, threadFactory,
                selectorProvider == null ? SelectorProvider.provider() : selectorProvider);
    }

    /**
     * Matches the transport chosen by group(), because both use the same Epoll.isAvailable() test.
     */
    public static Class channelClass() {
        return Epoll.isAvailable() ? EpollSocketChannel.class : NioSocketChannel.class;
    }

    public static Class serverChannelClass() {
        return Epoll.isAvailable() ? EpollServerSocketChannel.class : NioServerSocketChannel.class;
    }

    /**
     * Both branches advance readerIndex by readableBytes. For example, with arrayOffset 4,
     * readerIndex 2 and 10 readable bytes, the heap-array branch copies array[6..16).
     */
    public static byte[] readBytes(ByteBuf buffer) {
        byte[] bytes;
        // A null buffer throws here, which is why readAsString checks for null first. Heap buffers
        // are copied straight from the backing array, and arrayOffset is added because the buffer
        // may cover only part of that array.
        if (buffer.hasArray()) {
            byte[] array = buffer.array();
            int arrayOffset = buffer.arrayOffset() + buffer.readerIndex();

            bytes = Arrays.copyOfRange(array, arrayOffset, arrayOffset + buffer.readableBytes());
            // Needed because copyOfRange does not move readerIndex, while buffer.readBytes in the
            // other branch does.
            buffer.skipBytes(bytes.length);
        }
        else {
            bytes = new byte[buffer.readableBytes()];
            buffer.readBytes(bytes);
        }

        return bytes;
    }

    public static String localAddr() {
        String localAddr;
        try {
            // On failure this logs a warning and falls back to DEFAULT_LOCAL instead of throwing.
            localAddr = InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException e) {
            LogUtil.w("[localAddr] Coult not get local address due to excpetion", e);
            localAddr = DEFAULT_LOCAL;
        }

        return localAddr;
    }

    /**
     * Keeps any value already stored under the key and does nothing for a null channel.
     */
    public static <V> void setAttrIfAbsent(Channel channel, AttributeKey<V> key, V value) {
        if (channel != null) {
            channel.attr(key).setIfAbsent(value);
        }
    }

    public static <V> void setAttr(Channel channel, AttributeKey<V> key, V value) {
        if (channel != null) {
            channel.attr(key).set(value);
        }
    }

    /**
     * Returns null for a null channel or a key that was never set.
     */
    public static <V> V attr(Channel channel, AttributeKey<V> key) {
        V val = null;
        if (channel != null) {
            val = channel.attr(key).get();
            if (val == null) {
                val = null;
            }
        }

        return val;
    }

    /**
     * For a null channel this returns null, not defaultVal; defaultVal only replaces an unset key.
     */
    public static <V> V attr(Channel channel, AttributeKey<V> key, V defaultVal) {
        V val = null;
        if (channel != null) {
            val = channel.attr(key).get();
            if (val == null) {
                val = defaultVal;
            }
        }

        return val;
    }

    public static <V> V getAttrAndRemove(Channel channel, AttributeKey<V> key) {
        return getAttrAndRemove(channel, key, null);
    }

    /**
     * Reads and clears the key in one step. As with attr, a null channel yields null rather than
     * defaultVal.
     */
    public static <V> V getAttrAndRemove(Channel channel, AttributeKey<V> key, V defaultVal) {
        V val = null;
        if (channel != null) {
            val = channel.attr(key).getAndRemove();
            if (val == null) {
                val = defaultVal;
            }
        }

        return val;
    }

    /**
     * The remote address must be an InetSocketAddress; the IP is returned without a reverse DNS
     * lookup.
     */
    public static String clientIp(Channel channel) {
        // A null channel, or a remoteAddress that is null because the channel is unconnected, ends
        // in a NullPointerException. A remote address of another type ends in a
        // ClassCastException.
        InetSocketAddress socketAddress = (InetSocketAddress) channel.remoteAddress();

        return socketAddress.getAddress().getHostAddress();
    }
}
