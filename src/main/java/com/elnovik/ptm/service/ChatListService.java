package com.elnovik.ptm.service;

import com.elnovik.ptm.service.v1.GeneratedChatListService;

/**
 * Contains ChatList Services
 */
public class ChatListService extends GeneratedChatListService {
}
