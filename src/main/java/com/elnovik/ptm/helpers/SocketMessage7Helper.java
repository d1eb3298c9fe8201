/*
 * Handles the order-finished socket message by opening the evaluation web page for that order.
 * process acts only on orderFinished when an activity is available. On that activity's UI thread
 * it parses the envelope body into a Code7 wrapper and starts WebViewActivity with a title, the
 * evaluation URL and the order id as extras.
 */
package com.elnovik.ptm.helpers;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.activity.WebViewActivity;
import com.elnovik.ptm.base.StaticPageUrlConstant;
import com.elnovik.ptm.new_socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.new_socket.envelopes.MessageType;
import com.elnovik.ptm.socket.bean.receive.Code7;
import com.elnovik.ptm.socket.bean.receive.CodeXWrapper;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.io.IOException;

/**
 *  订单已完成：跳转到评价界面
 */
public class SocketMessage7Helper {
    /**
     * 为了避免activity 进入后台过久 接收到的socket信息无法立即进行处理
     * 在这里延迟验证 避免activity context已经不存在
     */
    public interface ActivityProvider {
        Activity acquire();
    }

    public static final void process(final ActivityProvider activity,
                                     final MessageEnvelope messageEnvelope) {
        // Other message types, or a provider that returns no activity, are ignored.
        if (messageEnvelope.type == MessageType.orderFinished
                && activity != null && activity.acquire() != null) {
            activity.acquire().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //json to pojo
                        TypeReference<CodeXWrapper<Code7>> typeReference = new TypeReference<CodeXWrapper<Code7>>() {
                            //empty
                        };

                        // The TypeReference subclass keeps CodeXWrapper<Code7> generic at runtime
                        // for JsonUtil's parsing.
                        CodeXWrapper<Code7> codeXWrapper = JsonUtil.node2pojo(
                                JsonUtil.json2node(messageEnvelope.body),
                                typeReference);

                        Code7 code7 = codeXWrapper.getData();
                        // 跳转到评论界面
                        Intent intent = new Intent(activity.acquire(), WebViewActivity.class);
                        intent.putExtra("TITLE", "评价");
                        intent.putExtra("URL", StaticPageUrlConstant.USER_EVALUATION);
                        intent.putExtra("ORDER_ID", code7.orderId);
                        // acquire() is called again here rather than reused, so the page opens
                        // from whatever activity is current at that moment.
                        activity.acquire().startActivity(intent);

                    } catch (IllegalArgumentException e) {
                        // Only IllegalArgumentException is handled, and in that case the page is
                        // not opened.
                        LogUtil.d(e.toString());
                    }
                }
            });
        }
    }
}
