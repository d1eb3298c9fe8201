/*
 * Builds a Hyphenate text message that carries a game card as attributes: code 4003 marks the
 * type, and gameId, position, server and platform hold its fields for the receiver.
 */
package com.elnovik.ptm.helpers;

import com.hyphenate.chat.EMMessage;

public class GameCardHelper {

    public final static int CODE = 4003;

    public final static EMMessage createMessage(String toUser, String gameId, String position, String serverObj, String platform) {
        EMMessage message = EMMessage.createTxtSendMessage("您收到一条别人发送的游戏卡片！", toUser);
        message.setAttribute("code", CODE);
        message.setAttribute("gameId", gameId);
        message.setAttribute("position", position);
        message.setAttribute("server", serverObj);
        message.setAttribute("platform", platform);
        return message;
    }

}
