/*
 * Static helpers for Netty setup and channel handling. The group and channel-class factories
 * choose epoll or NIO depending on Epoll.isAvailable(), so pairing group() with channelClass() or
 * serverChannelClass() always gives matching transports. readBytes turns a ByteBuf's readable
 * bytes into an array, and readAsString builds on it to produce text. The attribute helpers read
 * and write channel attributes and tolerate a null channel. The address helpers resolve the local
 * IP address and a channel's remote IP address.
 */
package com.elnovik.ptm.new_socket;

import android.annotation.TargetApi;
import android.os.Build;

import com.elnovik.ptm.utils.LogUtil;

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

public final class NettySupportUtils {

  // ----------------------------------- 本地 ------------------------------------------------

  public static final String DEFAULT_LOCAL = "127.0.0.1";

  // ---------------------------- EventLoopGroup ---------------------------------------------

  /**
   * 根据是否支持epoll创建通用的EventLoopGroup
   */
  public static EventLoopGroup group(int nThread) { return group(nThread, null);  }

  /**
   * 根据是否支持epoll创建通用的EventLoopGroup
   */
  public static EventLoopGroup group(int nThread, ThreadFactory factory) {
    // Epoll is checked on each call. An nThread of 0 leaves the thread count to Netty's default.
    return Epoll.isAvailable() ? epollGroup(nThread, factory) : nioGroup(nThread, factory);
  }

  // ------------------------------- EpollEventLoopGroup -----------------------------------

  /**
   * 构造epoll的EventLoopGroup
   */
  public EpollEventLoopGroup epollGroup() {
    // Unlike the other factories this one is an instance method, so it needs an object to call it
    // on.
    return epollGroup(0);
  }

  /**
   * 构造epoll的EventLoopGroup
   */
  public static EpollEventLoopGroup epollGroup(int nThread) {
    return epollGroup(nThread, null);
  }


  /**
   * 构造epoll的EventLoopGroup
   */
  public static EpollEventLoopGroup epollGroup(int nThread, ThreadFactory factory) {
    // Passes 128 as the maximum number of events the epoll loop handles per wakeup.
    return epollGroup(nThread, factory, 128);
  }

  /**
   * 构造epoll的EventLoopGroup
   */
  public static EpollEventLoopGroup epollGroup(int nThread, ThreadFactory factory, int maxEventsAtOnce) {
    return new EpollEventLoopGroup(nThread, factory, maxEventsAtOnce);
  }

  // ---------------------------- String转换 -----------------------------------------

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static String readAsString(ByteBuf buf) {
    return readAsString(buf, StandardCharsets.UTF_8.name());
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static String readAsString(ByteBuf buf, String charsetName) {
    // Both a null buffer and an empty buffer give null, not an empty string. A non-empty buffer is
    // consumed, because readBytes advances its reader index.
    if(buf == null || buf.readableBytes() == 0) return null;

    // A null charset name falls back to UTF-8.
    if(charsetName == null)
      charsetName = StandardCharsets.UTF_8.name();

    byte[] data = readBytes(buf);
    String result;
    try {
      result = new String(data, charsetName);
    } catch (UnsupportedEncodingException e) {
      // An unknown charset name does not fail the call. The bytes are decoded with the platform's
      // default charset instead.
      result = new String(data);
    }
    return result;
  }

  // ------------------------------ NIO ------------------------------------------

  /**
   * 创建NIO的EventLoopGroup
   */
  public static NioEventLoopGroup nioGroup() {
    // 0 asks Netty for its default thread count.
    return nioGroup(0);
  }

  /**
   * 创建NIO的EventLoopGroup
   */
  public static NioEventLoopGroup nioGroup(int nThread) {
    return nioGroup(nThread, null);
  }

  /**
   * 创建NIO的EventLoopGroup
   */
  public static NioEventLoopGroup nioGroup(int nThread, ThreadFactory factory) {
    return nioGroup(nThread, factory, null);
  }

  /**
   * 创建NIO的EventLoopGroup
   */
  public static NioEventLoopGroup nioGroup(int nThread, ThreadFactory factory, SelectorProvider selectorProvider) {
    // A null selector provider is replaced by the JVM-wide default provider.
    return new NioEventLoopGroup(nThread, factory, selectorProvider == null ? SelectorProvider.provider() : selectorProvider);
  }

  /**
   * 获取通用的Channel的class
   */
  public static Class channelClass() {
    return Epoll.isAvailable() ? EpollSocketChannel.class : NioSocketChannel.class;
  }

  /**
   * 获取通用的ServerChannel的class
   */
  public static Class serverChannelClass() {
    return Epoll.isAvailable() ? EpollServerSocketChannel.class : NioServerSocketChannel.class;
  }

  /**
   * 将ByteBuf转换为byte数组
   */
  public static byte[] readBytes(ByteBuf buf) {
    byte[] result;
    // Array-backed buffers are copied from arrayOffset + readerIndex, other buffers are read; both
    // advance the reader index. For example, with offset 4, reader index 2 and 5 readable bytes,
    // array[6..11) is copied.
    if(buf.hasArray()){
      byte[] array = buf.array();
      int offset = buf.arrayOffset() + buf.readerIndex();
      result = Arrays.copyOfRange(array, offset, offset + buf.readableBytes());
      buf.skipBytes(result.length);
    }else{
      result = new byte[buf.readableBytes()];
      buf.readBytes(result);
    }
    return result;
  }

  /**
   * 获取本地地址
   */
  public static String localAddr() {
    try {
      // getLocalHost resolves this machine's own host name. When that fails, the loopback constant
      // is returned instead of throwing.
      return InetAddress.getLocalHost().getHostAddress();
    } catch (UnknownHostException e) {
      LogUtil.w("[localAddr] Coult not get local address due to excpetion", e);
      return DEFAULT_LOCAL;
    }
  }

  /**
   * 如果属性不存在才加入指定属性的值
   */
  public static <V> void setAttrIfAbsent(Channel c, AttributeKey<V> k, V v) {
    // setIfAbsent keeps any value already present. A null channel makes the call do nothing.
    if(c != null)
      c.attr(k).setIfAbsent(v);
  }

  /**
   * 设置属性的值
   */
  public static <V> void setAttr(Channel c, AttributeKey<V> k, V v) {
    if(c != null)
      c.attr(k).set(v);
  }

  /**
   * 获取属性的值，如果未设置则返回null
   */
  public static <V> V attr(Channel c, AttributeKey<V> k) {
    if(c == null)
      return null;

    // A missing attribute and an attribute set to null both give null.
    Object val = c.attr(k).get();

    return val == null ? null : (V)val;
  }

  /**
   * 获取属性的值，如果未设置则返回默认值；channel为null时返回null
   */
  public static <V> V attr(Channel c, AttributeKey<V> k, V defaultVal) {
    if(c == null)
      return null;

    Object val = c.attr(k).get();

    // defaultVal covers both a missing value and a stored null.
    return val == null ? defaultVal : (V)val;
  }

  /**
   * 获取属性的值，如果未设置则返回null，并且从属性列表中删除
   */
  public static <V> V getAttrAndRemove(Channel c, AttributeKey<V> k) {
    return getAttrAndRemove(c, k, null);
  }

  /**
   * 获取属性的值，如果未设置则返回默认值，并且从属性列表中删除；channel为null时返回null
   */
  public static <V> V getAttrAndRemove(Channel c, AttributeKey<V> k, V defaultVal) {
    if(c == null)
      return null;

    // getAndRemove reads and clears the value in one step, so a second call returns defaultVal.
    Object val = c.attr(k).getAndRemove();

    return val == null ? defaultVal : (V)val;
  }

  /**
   * 获取客户端ip
   */
  public static String clientIp(Channel c) {
    // Expects the remote address to be an InetSocketAddress. The IP is returned without a reverse
    // DNS lookup.
    InetSocketAddress addr = (InetSocketAddress) c.remoteAddress();
    // Unlike the attribute helpers, this has no null check. It needs a non-null channel whose
    // remote address is an InetSocketAddress with a resolved address.
    return addr.getAddress().getHostAddress();
  }
}
