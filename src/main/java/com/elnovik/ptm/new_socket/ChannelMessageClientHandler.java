/*
 * Receives each decoded MessageEnvelope from the Netty pipeline and logs it as formatted text. It
 * then posts the envelope to the application's event bus and passes it to two socket-message
 * helpers in turn. Each helper gets a provider that returns the activity DemoHelper currently
 * reports. The handler keeps no fields, and it is marked sharable, so one instance may sit in
 * several pipelines.
 */
package com.elnovik.ptm.new_socket;

import android.app.Activity;

import com.hyphenate.chatuidemo.DemoHelper;
import com.elnovik.MyApplication;
import com.elnovik.ptm.helpers.SocketMessage5Helper;
import com.elnovik.ptm.helpers.SocketMessage7Helper;
import com.elnovik.ptm.new_socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.utils.GsonUtils;
import com.elnovik.ptm.utils.LogUtil;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

@ChannelHandler.Sharable
public class ChannelMessageClientHandler extends SimpleChannelInboundHandler<MessageEnvelope> {

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, MessageEnvelope msg) throws Exception {
        LogUtil.d("[channelRead0] Receive message -> " + GsonUtils.format(msg));


        MyApplication.getInstance().getEventBus().post(msg);


        SocketMessage5Helper.process(new SocketMessage5Helper.ActivityProvider() {

            @Override
            public Activity acquire() {
                return DemoHelper.getInstance().getCurrentActivity();
            }
        }, msg);

        SocketMessage7Helper.process(new SocketMessage7Helper.ActivityProvider() {

            @Override
            public Activity acquire() {
                return DemoHelper.getInstance().getCurrentActivity();
            }
        }, msg);


    }


}
