/*
 * An empty subclass of the JPush SDK's JPushMessageReceiver that inherits all its behaviour
 * unchanged.
 */
package com.elnovik.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

public class MessageReceiver extends JPushMessageReceiver {

}
