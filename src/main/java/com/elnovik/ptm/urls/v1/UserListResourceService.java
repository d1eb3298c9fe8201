/*
 * Holds fixed user, room and chat-list URLs built once under getBaseUrlV1() when the class
 * initializes, mixing /userInfo, /chatList and /userFriend paths in one place.
 */
package com.elnovik.ptm.urls.v1;

import com.elnovik.ptm.urls.Contact;

/**
 * No entry has a slot for an id, page or filter, so any such values have to travel outside these
 * URL strings.
 */
public class UserListResourceService extends Contact {


    //用户通过好友列表多选发起聊天 /chatList/addChatList
    public final static String ADD_CHAT_LIST = getBaseUrlV1() + "/chatList/addChatList";

    //加入某个房间获取房间信息 /userInfo/getRoomById
    public final static String GET_ROOM_BY_ID = getBaseUrlV1() + "/userInfo/getRoomById";

    //查询某个用户加入群聊列表 /userInfo/getRoomListByJoin
    public final static String GET_ROOM_LIST_BY_JOIN = getBaseUrlV1() + "/userInfo/getRoomListByJoin";


    //获取所有群成员陪我玩列表，陪玩房间的 陪我玩 /userInfo/getUserListByPlay
    public final static String GET_PWW_LIST = getBaseUrlV1() + "/userInfo/getUserListByPlay";

    //管理端获取已绑定手机的用户，并根据时间降序排序 /userInfo/getUserListByRangeOrder
    public final static String GET_USER_LIST_BY_RANGE_ORDER = getBaseUrlV1() + "/userInfo/getUserListByRangeOrder";


    //获取群成员列表 /userInfo/getUserList
    public final static String USER_LIST_BY_PHONE = getBaseUrlV1() + "/userInfo/getUserList";

    //获取好友列表 /userFriend/friendList
    public final static String FRIEND_LIST = getBaseUrlV1() + "/userFriend/friendList";



    //注册邀请码/userInfo/toRegister
    public final static String REGIST_INVITATION = getBaseUrlV1() + "/userInfo/toRegister";


}
