/*
 * Builds an image message from a local file path, tagged with code 4004; the false argument sends
 * a compressed image rather than the original.
 */
package com.elnovik.ptm.helpers;

import com.hyphenate.chat.EMMessage;

public class HXImageHelper {

    public final static int CODE = 4004;

    public final static EMMessage createMessage(String imageFullPath, String toUser) {
        EMMessage message = EMMessage.createImageSendMessage(imageFullPath, false, toUser);
        message.setAttribute("code", CODE);
        return message;
    }

}
