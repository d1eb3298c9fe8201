/*
 * Android bound service that keeps one TCP connection to the message server through Netty.
 * onCreate builds the bootstrap, with the codec at the head of the pipeline and the inbound
 * handler after it, and starts connecting on a background thread. Bound clients reach the service
 * through MessageBinder and call send, which reconnects when needed and blocks until the write
 * completes. A successful connect registers the logged-in user. onUnbind unregisters the user,
 * closes the channel and shuts the event loop group down, and mChannel is shared between these
 * threads.
 */
package com.elnovik.ptm.new_socket.androidService;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.elnovik.UserHolder;
import com.elnovik.ptm.new_socket.ChannelMessageClientHandler;
import com.elnovik.ptm.new_socket.MessageCodec;
import com.elnovik.ptm.new_socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.new_socket.envelopes.MessageType;
import com.elnovik.ptm.utils.GsonUtils;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.socket.utils.Payload;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.epoll.Epoll;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.epoll.EpollSocketChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.math.NumberUtils;

public class MessageService extends Service {

    private IBinder mBinder = new MessageBinder();

    private Bootstrap mBootstrap;

    private EventLoopGroup mLoopGroup;

    /**
     * Written by whichever thread connects and read by senders on other threads, so it is
     * volatile.
     */
    private volatile Channel mChannel;

    /**
     * Source of message ids, starting at 1 and read only through getId.
     */
    private AtomicInteger mIdGenerator = new AtomicInteger(1);

    private int mPort;

    private String mHost;


    @Override
    public void onCreate() {
        super.onCreate();
        mBootstrap = new Bootstrap();
        int processes = Runtime.getRuntime().availableProcessors();
        // One event loop thread per available processor.
        mLoopGroup = Epoll.isAvailable() ? new EpollEventLoopGroup(processes) : new NioEventLoopGroup(processes);
        mBootstrap.group(mLoopGroup).option(ChannelOption.SO_KEEPALIVE, true).option(ChannelOption.SO_TIMEOUT, 10).option
                (ChannelOption.TCP_NODELAY, true).channel(Epoll.isAvailable() ? EpollSocketChannel.class : NioSocketChannel.class).handler(new
                ChannelInitializer<SocketChannel>() {

                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        ChannelPipeline pl = ch.pipeline();
                        // With the codec first, inbound bytes are decoded before the handler sees
                        // them, and outbound envelopes pass through the codec to be encoded.
                        pl.addFirst(new MessageCodec()).addLast(new ChannelMessageClientHandler());
                    }
                });
        mHost = "api.server.example";
        mPort = 10011;
        // The address is stored on the bootstrap, so connect() can call mBootstrap.connect()
        // without arguments on every retry.
        mBootstrap.remoteAddress(mHost, mPort);
        // Connects on a thread of its own, so the retries and their pauses never block the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }).start();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Off the main thread as well: unregistering connects first when the channel is closed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        }).start();
        return super.onUnbind(intent);
    }

    // Synchronized, so a send while the first connect is still running waits for it instead of
    // opening a second channel.
    private synchronized void connect() {
        if (mChannel == null || !mChannel.isOpen()) {

            // Makes up to five attempts and pauses 5 seconds only after a failed one, because
            // success breaks the loop. If all five fail, mChannel keeps its old null or closed
            // value.
            for (int i = 0; i < 5; i++) {
                try {
                    mChannel = mBootstrap.connect().sync().channel();
                    // register sends through send(), which now sees an open channel and does not
                    // reconnect. Java monitors are reentrant, so re-entering connect would not
                    // deadlock either.
                    autoRegisterUser();
                    break;
                } catch (Exception e) {
                    LogUtil.d("Could not connect to server due to exception", e);
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ignore) {
                }
            }

        } else {
            LogUtil.d("[reconnect] Already connected to server " + mHost + ":" + mPort);
        }
    }

    public void disconnect() {
        // The unregister message has to go out before the channel is closed. Once the group is
        // shut down, later reconnect attempts cannot succeed.
        autoUnregisterUser();
        if (mChannel != null && mChannel.isOpen()) {
            mChannel.close().syncUninterruptibly();
        }
        if (mLoopGroup != null && !mLoopGroup.isShutdown() && !mLoopGroup.isShuttingDown()) {
            mLoopGroup.shutdownGracefully();
        }
    }

    /**
     * Wraps around before Integer.MAX_VALUE is ever returned. After MAX_VALUE - 1 the counter
     * holds MAX_VALUE, so the next call resets it and returns 0, then 1, and so on.
     */
    private int getId() {
        if (mIdGenerator.get() == Integer.MAX_VALUE)
            mIdGenerator.set(0);

        return mIdGenerator.getAndIncrement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy() executed");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 已登录时向服务器注册当前用户
     */
    public void autoRegisterUser() {
        LogUtil.d("autoRegisterUser");
        if (UserHolder.getInstance().isLogin()) {
            send(new MessageEnvelope(MessageType.registerUser, getId(), Payload.wrap("uid", currentUser())));
        }
    }

    /**
     * 注销当前用户
     */
    public void autoUnregisterUser() {
        // Unlike registration, this is sent whether or not a user is logged in.
        send(new MessageEnvelope(MessageType.unregisterUser, getId(), Payload.wrap("uid", currentUser())));
    }

    /**
     * 发送信息到服务器
     */
    public void send(MessageEnvelope env) {
        // Reconnects when there is no open channel. await() then blocks until the write finishes.
        // When every connect attempt failed there is no channel and nothing is sent.
        if (mChannel == null || !mChannel.isOpen())
            connect();

        try {
            LogUtil.d("发送socket消息:" + GsonUtils.format(env));
            if (mChannel != null)
                mChannel.writeAndFlush(env).await();
        } catch (InterruptedException e) {
            LogUtil.e("[send] Could not register user to server due to exception", e);
        }

    }

    /**
     * 当前用户
     */
    private long currentUser() {
        // A user id that is not numeric becomes 0.
        return NumberUtils.toLong(UserHolder.getInstance().getCurrentUserInfo().getUserId(), 0);
    }

    public class MessageBinder extends Binder {
        /**
         * Lets a bound component call send and disconnect on this instance directly.
         */
        public MessageService getService() {
            return MessageService.this;
        }
    }
}
