/*
 * Builds, sends and recognises room invitation chat messages through the Hyphenate EMClient. An
 * invitation is a text message to one user, with the int attribute "code" set to CODE plus
 * "roomId", "roomPic" and "subContent" string attributes. isInvitationRelated and beInvited
 * recognise a message by that code, and beInvited passes a non-empty roomId to an InviteListener.
 */
package com.elnovik.ptm.helpers;

import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.elnovik.ptm.utils.LogUtil;

/**
 * 房间邀请
 */
public class RoomInvitationHelper {

    /**
     * Value written into the "code" attribute and checked when reading it back; senders and
     * receivers must use the same value for invitations to be recognised.
     */
    public static final int CODE = 4001;

    public static final EMMessage createInvitationMessage(String username,
                                                          String roomId, String roomPhoto) {
        EMMessage message = EMMessage.createTxtSendMessage("邀请加入开黑房间",
                username);
        message.setAttribute("code", CODE);
        message.setAttribute("roomId", roomId);
        message.setAttribute("roomPic", roomPhoto);
        message.setAttribute("subContent", "一起来开个黑吧~");
        return message;
    }

    public static final boolean isInvitationRelated(EMMessage msg) {
        boolean flag = false;

        try {
            // A message without an int "code" attribute throws HyphenateException, which is
            // swallowed, so the method returns false.
            int code = msg.getIntAttribute("code");
            switch (code) {
                case CODE:
                    flag = true;
                    break;

                default:
                    break;
            }
        } catch (HyphenateException e) {
        }

        return flag;
    }

    public static final void invite(String username, String roomId, String roomPhoto) {
        EMClient.getInstance().chatManager()
                .sendMessage(createInvitationMessage(username, roomId, roomPhoto));
    }

    /**
     * Sends one message per recipient, built inline with the same attributes that
     * createInvitationMessage sets; an empty array sends nothing.
     */
    public static final void invite(String[] usernames, String roomId, String roomPhoto) {
        for (String username : usernames) {
            EMMessage message = EMMessage.createTxtSendMessage("邀请加入开黑房间",
                    username);
            message.setAttribute("code", CODE);
            message.setAttribute("roomId", roomId);
            message.setAttribute("roomPic", roomPhoto);
            message.setAttribute("subContent", "一起来开个黑吧~");
            EMClient.getInstance().chatManager()
                    .sendMessage(message);
        }
    }

    public static final void beInvited(EMMessage msg, InviteListener inviteListener) {
        try {
            int code = msg.getIntAttribute("code");
            switch (code) {
                case CODE:
                    String roomId = msg.getStringAttribute("roomId");
                    // An invitation with no roomId is logged and dropped, and the listener is not
                    // called.
                    if (TextUtils.isEmpty(roomId)) {
                        LogUtil.i("roomId == null");
                        return;
                    }
                    if (inviteListener != null) {
                        inviteListener.onInvite(roomId);
                    }
                    break;
                default:
                    // Messages with other codes are only logged, together with their sender; the
                    // listener is not called.
                    LogUtil.i("process -- " + code + " -- " + msg.getFrom());
            }
        } catch (HyphenateException e) {
            LogUtil.i("process -- " + msg.toString(), e);
        }
    }

    public interface InviteListener {
        void onInvite(String roomId);

        void invite();
    }
}
