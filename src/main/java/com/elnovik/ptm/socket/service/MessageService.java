/*
 * A bound Android service that keeps one Netty TCP connection to the message server and
 * periodically re-registers the logged-in user over it. onCreate builds the bootstrap, a
 * one-thread blocking (OIO) event loop and the channel pipeline. It also starts a PingThread that
 * stays paused until startHeartBeat is called. Each ping calls autoRegisterUser, which goes
 * through send; send connects lazily when there is no active channel and waits for the write.
 * connect, disconnect and send are synchronized on the service, so channel replacement does not
 * interleave. onUnbind closes the channel, and onDestroy also ends the ping loop and shuts down
 * the event loop group.
 */
package com.elnovik.ptm.socket.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.elnovik.UserHolder;
import com.elnovik.ptm.socket.ChannelMessageClientHandler;
import com.elnovik.ptm.socket.MessageCodec;
import com.elnovik.ptm.socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.socket.envelopes.MessageType;
import com.elnovik.ptm.socket.utils.Payload;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.oio.OioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.oio.OioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息服务器，有以下功能 <br/>
 * 每隔一定时间（{@link PingThread}）重新注册用户，避免用户连接中断
 */
public class MessageService extends Service {

    /**
     * Ids start at 1, and getId wraps them.
     */
    private final AtomicInteger mIdGenerator = new AtomicInteger(1);

    private volatile EventLoopGroup mLoopGroup;
    private volatile Bootstrap mBootstrap;
    private volatile Channel mChannel;

    /**
     * Anything after the first colon in the ptm.host property is dropped, so "host:8080" yields
     * "host". The port always comes from the fixed constant below.
     */
    private static final String mHost = System.getProperty("ptm.host", "api.example").split(":")[0];
    private static final int mPort = 10011;
    /**
     * 定时向服务器发起连接探测
     */
    private volatile PingThread pingThread;

    private IBinder mBinder = new MessageBinder();

    public MessageService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // doPing runs on the PingThread, so the blocking connect and write inside send happen on
        // that thread.
        pingThread = new PingThread(new PingThread.PingAction() {
            @Override
            public void doPing() {
                autoRegisterUser();
            }
        });
        //初始化bootStrap,用于和远程网络连接初始化
        mBootstrap = new Bootstrap();
        // OioSocketChannel needs an OIO group. A single thread serves the one channel.
        mLoopGroup = new OioEventLoopGroup(1);
        mBootstrap.group(mLoopGroup)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .channel(OioSocketChannel.class)
                .remoteAddress(mHost, mPort)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel socketChannel) throws Exception {
                        // Both handlers are added with addFirst, so the frame decoder ends up
                        // ahead of the codec. Inbound bytes are first cut into frames and then
                        // decoded into MessageEnvelope. The frame layout is little-endian with a
                        // 4-byte length at offset 6 that counts only the bytes after it, so a
                        // length of 20 means a 30-byte frame. Frames over 65535 bytes fail
                        // immediately.
                        ChannelPipeline pl = socketChannel.pipeline();
                        //把socket通信数据转换为MessageEnvelope
                        pl.addFirst("codec", new MessageCodec());
                        //处理socket黏包 半包问题
                        pl.addFirst("myLengthFieldBasedFrameDecoder", new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN, 65535, 6, 4, 0, 0, true));
                        //设置超时检查
                        pl.addLast("idleStateHandler", new IdleStateHandler(60, 0, 0));//ReadIdleTimeout=60
                        // IdleStateHandler raises a reader-idle event after 60 seconds with no
                        // inbound data. The handler added after it, which receives the ping
                        // thread, sees that event.
                        pl.addLast("messageHandler", new ChannelMessageClientHandler(pingThread));
                    }
                });
        // start() forces the paused state, so nothing is sent until startHeartBeat.
        pingThread.start();
    }

    /**
     * 开始心跳监测
     */
    public void startHeartBeat() {
        // pingThread is set in onCreate. Before that call these methods do nothing.
        if (pingThread != null) {
            pingThread.startHeartBeat();
        }
    }

    /**
     * 停止心跳监测
     */
    public void stopHeartBeat() {
        if (pingThread != null) {
            pingThread.pauseHeartBeat();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The channel is closed here. The next send connects again.
        disconnect();
        return super.onUnbind(intent);
    }

    /**
     * 每次用于获取一个唯一id
     */
    private int getId() {
        // When the counter reaches Integer.MAX_VALUE it is reset, so MAX_VALUE is never handed
        // out. The next call returns 0, then 1, and so on.
        if (mIdGenerator.get() == Integer.MAX_VALUE) {
            mIdGenerator.set(0);
        }
        return mIdGenerator.getAndIncrement();
    }

    /**
     * 连接socket
     */
    private synchronized void connect() {
        // An active channel is reused. A closed or inactive one is replaced by a new connect.
        if (mChannel != null && mChannel.isActive()) {
            LogUtil.d("[connect] Already connected to server " + mHost + ":" + mPort);
            return;
        }
        // sync() blocks the caller until the connection succeeds or fails. A failure throws, is
        // logged, and leaves mChannel null.
        try {
            LogUtil.d("[connect] create a new channel");
            // wait
            mChannel = mBootstrap.connect().sync().channel();
        } catch (Exception e) {
            LogUtil.d("[connect] Could not connect to server due to exception", e);
            mChannel = null;
        }
    }

    /**
     * 断开socket连接
     */
    private synchronized void disconnect() {
        // The listener only logs. The field is cleared as soon as close is requested, not when the
        // close completes, so the next send opens a new channel.
        if (mChannel != null && mChannel.isOpen()) {
            mChannel.closeFuture().addListener(new GenericFutureListener<Future<? super Void>>() {
                @Override
                public void operationComplete(Future<? super Void> future) throws Exception {
                    LogUtil.d("mChannel shutdown completed");
                }
            });
            mChannel.close();
            mChannel = null;
        }
    }

    /**
     * 完全结束，最好是在销毁时执行
     */
    private void destroyAll() {
        disconnect();
        if (pingThread != null) {
            pingThread.finish();
        }
        // This skips a group that is already shut down or shutting down.
        if (mLoopGroup != null && !mLoopGroup.isShutdown() && !mLoopGroup.isShuttingDown()) {
            mLoopGroup.shutdownGracefully().addListener(new GenericFutureListener<Future<? super Object>>() {
                @Override
                public void operationComplete(Future<? super Object> future) throws Exception {
                    LogUtil.d("mLoopGroup shutdown completed");
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        destroyAll();
        super.onDestroy();
    }

    /**
     * MessageService内部类，用于获取服务实例
     */
    public class MessageBinder extends Binder {
        /**
         * 获取与server端沟通类{@link MessageService}
         *
         * @return 和server端沟通类
         */
        public MessageService getService() {
            return MessageService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 用户注册
     */
    private void autoRegisterUser() {
        // Registration is sent only for a user who has logged in before. The uid goes out as a
        // long, 0 if unparseable.
        if (UserHolder.getInstance().hasLoginBefore()) {
            send(new MessageEnvelope(MessageType.registerUser, getId(), Payload.wrap("uid", currentUserId())));
        }
    }

    /**
     * 用户注销
     */
    private void autoUnregisterUser() {
        // Unlike registration, this sends without checking the login state.
        send(new MessageEnvelope(MessageType.unregisterUser, getId(), Payload.wrap("uid", currentUserId())));
    }

    /**
     * 用于发送socket消息
     */
    private synchronized void send(MessageEnvelope env) {
        // If the reconnect fails, mChannel stays null and the message is dropped with only an
        // error log.
        if (mChannel == null || !mChannel.isActive()) {
            connect();
        }
        try {
            // wait
            if (mChannel != null) {
                LogUtil.d("发送socket消息:" + JsonUtil.pojo2json(env));
                // await() returns once the write finishes, whether it succeeded or not. Only an
                // interrupt while waiting reaches the catch.
                mChannel.writeAndFlush(env).await();
            } else {
                LogUtil.e("mChannel == null");
            }
        } catch (InterruptedException e) {
            LogUtil.e("[send] Could not register user to server due to exception", e);
        }
    }

    /**
     * 获取当前用户的id
     *
     * @return 用户id，无法解析时为0
     */
    private long currentUserId() {
        // A userId of "123" gives 123. "abc" or null makes parseLong throw NumberFormatException,
        // which leaves 0.
        long uid = 0;
        try {
            uid = Long.parseLong(UserHolder.getInstance().getCurrentUserInfo().getUserId());
        } catch (NumberFormatException e) {
        }
        return uid;
    }
}
