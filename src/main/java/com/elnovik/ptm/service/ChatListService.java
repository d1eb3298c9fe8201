package com.elnovik.ptm.service;

/**
 * Contains ChatList Services
 */
public class ChatListService extends GeneratedChatListService {
}
