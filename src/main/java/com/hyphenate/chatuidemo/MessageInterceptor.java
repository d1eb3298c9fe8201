/*
 * Callback handed an EMMessage so custom messages can be intercepted.
 */
package com.hyphenate.chatuidemo;

import com.hyphenate.chat.EMMessage;

/**
 * 自定义消息拦截
 */

public interface MessageInterceptor {

    void onMessageReceived(EMMessage message);
}
