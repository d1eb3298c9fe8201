package com.elnovik.ptm.event;

/**
 * 收到环信消息（消息页的未读数需要刷新）。Has no fields; subscribers react to its type alone.
 */
public class EMMessageEvent {
}
