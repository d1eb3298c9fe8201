/*
 * Reacts to an order-accepted socket message by showing a countdown dialog and, when the countdown
 * ends, opening the chat activity for the order's room. process ignores other types and switches
 * to the UI thread of the provided activity. It then parses the envelope body into a Code5 wrapper
 * and wires the dialog's tick-finish callback to start N_AgoraChatActivity. The activity is
 * fetched again at each use, since it may be gone by the time the dialog finishes.
 */
package com.elnovik.ptm.helpers;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.new_socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.new_socket.envelopes.MessageType;
import com.elnovik.ptm.socket.bean.receive.Code5;
import com.elnovik.ptm.socket.bean.receive.CodeXWrapper;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.OrderReadyDialog;

import io.agora.openvcall.ui.N_AgoraChatActivity;

import java.io.IOException;

public class SocketMessage5Helper {
    /**
     * 为了避免activity 进入后台过久 接收到的socket信息无法立即进行处理
     * 在这里延迟验证 避免activity context已经不存在
     */
    public interface ActivityProvider {
        /**
         * Returns the current activity or null; process checks for null before posting and again
         * when the countdown ends.
         */
        Activity acquire();
    }

    public static final void process(final ActivityProvider activity,
                                     final MessageEnvelope messageEnvelope) {
        // Any other message type, or a missing activity, is ignored without parsing.
        if (messageEnvelope.type == MessageType.orderAccepted
                && activity != null && activity.acquire() != null) {
            activity.acquire().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //json to pojo
                        TypeReference<CodeXWrapper<Code5>> typeReference = new TypeReference<CodeXWrapper<Code5>>() {
                            //empty
                        };

                        // The anonymous TypeReference subclass keeps the generic type
                        // CodeXWrapper<Code5> at runtime, so JsonUtil can bind the nested Code5.
                        CodeXWrapper<Code5> codeXWrapper = JsonUtil.node2pojo(
                                JsonUtil.json2node(messageEnvelope.body),
                                typeReference);

                        // Declared final so that the tick-finish callback can capture it.
                        final Code5 code5 = codeXWrapper.getData();

                        //|----------------- Socket Code5Helper相关 ------------------|
                        OrderReadyDialog dialog = new OrderReadyDialog(activity.acquire());

                        // 设置 countDown 定时结束后的回调
                        dialog.setOnTickFinishListener(new OrderReadyDialog.TickFinishListener() {
                            @Override
                            public void onTickFinish() {
                                // 从 OrderReadyDialog 打开聊天室
                                Activity current = activity.acquire();
                                // The activity may be gone when the countdown ends, and in that
                                // case no chat is opened.
                                if (current == null) {
                                    return;
                                }
                                Intent intent = new Intent(current, N_AgoraChatActivity.class);
                                // roomId is passed as a string under ROOM_SHORT_ID, so roomId 123
                                // becomes "123".
                                intent.putExtra("ROOM_SHORT_ID", String.valueOf(code5.roomId));
                                current.startActivity(intent);
                            }
                        });
                        dialog.show();
                        //--------------------------------------------------------|
                    } catch (IllegalArgumentException e) {
                        // Only IllegalArgumentException is caught here; the message is then dropped
                        // without a dialog.
                        LogUtil.d(e.toString());
                    }
                }
            });
        }
    }
}
