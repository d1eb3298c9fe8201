package com.elnovik.ptm.event;

/**
 * 刷新聊天列表
 */

public class RefreshConversationListEvent {
}
