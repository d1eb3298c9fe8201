/*
 * Builds chat-list URLs under getBaseUrlV1().
 */
package com.elnovik.ptm.urls.v1;

import com.elnovik.ptm.urls.Contact;

public class ChatListService extends Contact {

    /**
     * The id is appended unencoded, so a null id yields the segment "null".
     */
    public final static String deleteChatList(String userId) {
        return getBaseUrlV1() + "/chatList/" + userId;
    }

    public final static String getChatList(String ownerId) {
        return getBaseUrlV1() + "/chatList/userList/" + ownerId;
    }

    //删除某个房间 /userInfo/deleteRoomByShortd
    public final static String DELETE_ROOM = getBaseUrlV1() + "userInfo/deleteRoomByShortd";


}
