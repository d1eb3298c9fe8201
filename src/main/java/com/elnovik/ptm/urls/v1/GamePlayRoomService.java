/*
 * Holds fixed room URLs built at class load under getBaseUrlV1(); DELETE_ROOM here produces
 * exactly the same string as ChatListService.DELETE_ROOM.
 */
package com.elnovik.ptm.urls.v1;

import com.elnovik.ptm.urls.BaseContact;

public class GamePlayRoomService extends BaseContact {

    //用户登录房间 /gamePlayRoom/inRoom
    public final static String IN_ROOM = getBaseUrlV1() + "/gamePlayRoom/inRoom";

    //用户在会话列表或主页房间名称修改 /gamePlayRoom/updateRoomInfo
    public final static String UPDATE_ROOM_INFO = getBaseUrlV1() + "/gamePlayRoom/updateRoomInfo";

    //删除某个房间 /userInfo/deleteRoomByShortd
    public final static String DELETE_ROOM = getBaseUrlV1() + "userInfo/deleteRoomByShortd";

}
