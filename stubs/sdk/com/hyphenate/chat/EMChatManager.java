// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations and messages of the logged-in user, kept in memory on this device (each user
 * keeps their own until the app process ends). Sending completes at once: there is no server to
 * deliver to, so a sent message is stored, marked SUCCESS, and its callback and the message
 * listeners are told.
 */
public class EMChatManager {

    private final Map<String, Map<String, EMConversation>> conversationsByUser =
            new HashMap<String, Map<String, EMConversation>>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    private Map<String, EMConversation> conversations() {
        String user = EMClient.getInstance().getCurrentUser();
        String key = user == null ? "" : user;
        Map<String, EMConversation> map = conversationsByUser.get(key);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversationsByUser.put(key, map);
        }
        return map;
    }

    /**
     * Conversations live in memory, so they are always loaded.
     */
    public void loadAllConversations() {
    }

    /**
     * The conversation with this user, group or room id, or null when there is none.
     */
    public synchronized EMConversation getConversation(String id) {
        if (id == null) {
            return null;
        }
        return conversations().get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        if (id == null) {
            return null;
        }
        EMConversation conversation = conversations().get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            conversations().put(id, conversation);
        }
        return conversation;
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation conversation = conversations().remove(id);
        if (conversation != null && deleteMessages) {
            conversation.clearAllMessages();
        }
        return conversation != null;
    }

    public synchronized List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> result = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations().values()) {
            if (conversation.getType() == type) {
                result.add(conversation);
            }
        }
        return result;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations());
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Stores a message (sent or received) in its conversation without sending it. Command
     * messages are not stored.
     */
    public void saveMessage(EMMessage message) {
        if (message == null || message.getType() == EMMessage.Type.CMD) {
            return;
        }
        EMConversation conversation = getConversation(message.getUserName(), typeOf(message.getChatType()), true);
        if (conversation != null) {
            conversation.insertMessage(message);
        }
    }

    /**
     * Stores the message in the conversation with its receiver and completes the send: SUCCESS
     * when a user is logged in and the message has a receiver, FAIL otherwise.
     */
    public void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        String currentUser = EMClient.getInstance().getCurrentUser();
        if (message.getFrom() == null) {
            message.setFrom(currentUser);
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            EMConversation conversation = getConversation(message.getTo(), typeOf(message.getChatType()), true);
            if (conversation != null) {
                conversation.appendMessage(message);
            }
        }

        int error = EMError.EM_NO_ERROR;
        String errorMessage = null;
        if (currentUser == null) {
            error = EMError.USER_NOT_LOGIN;
            errorMessage = "not logged in";
        } else if (message.getTo() == null || message.getTo().length() == 0) {
            error = EMError.MESSAGE_INVALID;
            errorMessage = "message has no receiver";
        }
        message.setStatus(error == EMError.EM_NO_ERROR ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);

        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            if (error == EMError.EM_NO_ERROR) {
                callback.onProgress(100, null);
                callback.onSuccess();
            } else {
                callback.onError(error, errorMessage);
            }
        }
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageChanged(message, message.status());
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EMMessage.ChatType.ChatRoom) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }
}
