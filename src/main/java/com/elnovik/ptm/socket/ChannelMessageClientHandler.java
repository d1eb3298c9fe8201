/*
 * Last inbound handler of a Netty client pipeline. Decoded MessageEnvelope objects are logged and
 * passed to SocketMessageHandler. A reader-idle timeout closes the channel and asks the ping
 * thread to start its heartbeat, and any exception closes the channel.
 */
package com.elnovik.ptm.socket;

import com.elnovik.ptm.SocketMessageHandler;
import com.elnovik.ptm.socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.socket.service.PingThread;
import com.elnovik.ptm.utils.LogUtil;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.lang.ref.WeakReference;

/**
 * Marked sharable, so one instance may sit in several pipelines; its only state is the weak
 * ping-thread reference set at construction.
 */
@ChannelHandler.Sharable
public class ChannelMessageClientHandler extends SimpleChannelInboundHandler<MessageEnvelope> {

    /**
     * Weak so the handler does not keep the ping thread alive; once that thread is collected, an
     * idle timeout only logs.
     */
    private WeakReference<PingThread> pingThreadRef;
    public ChannelMessageClientHandler(PingThread pingThread) {
        this.pingThreadRef = new WeakReference<>(pingThread);
    }


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        LogUtil.e(cause.toString());
        // The error is only logged and not passed further down the pipeline; closing the channel
        // ends the connection.
        ctx.channel().close();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        // Only an IdleStateHandler earlier in the pipeline raises this event; WRITER_IDLE,
        // ALL_IDLE and other events are ignored and not forwarded.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            if (event.state() == IdleState.READER_IDLE) {
                // 如果读通道处于空闲状态，说明没有接收到心跳命令
                LogUtil.e("channel().close()");
                ctx.channel().close();
                if(pingThreadRef!=null && pingThreadRef.get()!=null){
                    pingThreadRef.get().startHeartBeat();
                }else{
                    LogUtil.i("pingThreadRef.get() == null");
                }
            }
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, MessageEnvelope msg) throws Exception {
        LogUtil.d("[channelRead0] Receive message -> " + msg);
        // Runs on the Netty event-loop thread, which is why the receive beans switch to the UI
        // thread themselves.
        SocketMessageHandler.handle(msg);
    }
}
