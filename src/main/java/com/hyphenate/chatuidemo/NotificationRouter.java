/*
 * Maps an EMMessage to an Intent, used to route notifications.
 */
package com.hyphenate.chatuidemo;

import android.content.Intent;

import com.hyphenate.chat.EMMessage;

/**
 * Notification Router
 */

public interface NotificationRouter {

    Intent routing(EMMessage message);
}
