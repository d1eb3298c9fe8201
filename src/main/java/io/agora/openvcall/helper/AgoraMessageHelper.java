/*
 * Builds each room event message with a fixed type code and the current user's nickname and photo
 * URL as sender fields. The codes are 1001 text, 1002 send money, 1003 exclude user, 1004 close
 * room, 1005 set assistant command and 1006 unset. Sender fields are read from UserHolder at call
 * time, and each lookup falls back to a fixed value if it throws.
 */
package io.agora.openvcall.helper;

import com.elnovik.UserHolder;
import com.elnovik.ptm.utils.LogUtil;

import io.agora.openvcall.entity.roomEvent.CloseRoomMessage;
import io.agora.openvcall.entity.roomEvent.CommonTextMessage;
import io.agora.openvcall.entity.roomEvent.ExcludeUserMessage;
import io.agora.openvcall.entity.roomEvent.SendMoneyMessage;
import io.agora.openvcall.entity.roomEvent.SetAssistantCommandMessage;
import io.agora.openvcall.entity.roomEvent.UnSetAssistantCommandMessage;

public class AgoraMessageHelper {


    public static CommonTextMessage generateTextMessage(String roomId, String content) {
        return new CommonTextMessage(1001, roomId, getName(), getPhotoUrl(), content);
    }


    /**
     * The senderId and senderName arguments describe the money transfer and are stored separately
     * from the message's own sender name and photo, which come from the current user.
     */
    public static SendMoneyMessage generateSendMoneyMessage(String roomId, int senderId, String senderName, int recipientId, String recipientName, float sendAmount) {
        return new SendMoneyMessage(1002, roomId, getName(), getPhotoUrl(), senderId, senderName, recipientId, recipientName, sendAmount);
    }

    public static ExcludeUserMessage generateExcludeUserMessage(String roomId, int excludedUserId) {
        return new ExcludeUserMessage(1003, roomId, getName(), getPhotoUrl(), excludedUserId);
    }

    public static CloseRoomMessage generateCloseRoomMessage(String roomId) {
        return new CloseRoomMessage(1004, roomId, getName(), getPhotoUrl());
    }

    public static SetAssistantCommandMessage generateSetAssistantCommandMessage(String roomId, int assistantCommandId) {
        return new SetAssistantCommandMessage(1005, roomId, getName(), getPhotoUrl(), assistantCommandId);
    }

    public static UnSetAssistantCommandMessage generateUnSetAssistantCommandMessage(String roomId, int assistantCommandId) {
        return new UnSetAssistantCommandMessage(1006, roomId, getName(), getPhotoUrl(), assistantCommandId);
    }


    private static String getName() {
        // Fixed placeholder name, returned only when the lookup throws. A null nickname is
        // returned as null.
        String name = "路人甲";
        try {
            name = UserHolder.getInstance().getCurrentUserInfo().getNickName();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return name;
    }

    private static String getPhotoUrl() {
        // The photo URL falls back to an empty string when the current user cannot be read.
        String photoUrl = "";
        try {
            photoUrl = UserHolder.getInstance().getCurrentUserInfo().getPhotoUrl();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return photoUrl;
    }
}
