// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.utils;

import android.os.Environment;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseConstant;

public class EaseCommonUtils {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The conversation type for an EaseConstant.CHATTYPE_* value.
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }
}
