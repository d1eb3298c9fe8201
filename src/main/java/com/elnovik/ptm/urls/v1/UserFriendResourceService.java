/*
 * Builds friend URLs: postAddFriend and deleteFriend append the friend id to a getBaseUrlV1() path
 * on each call, while the following and followed lists are constants built from
 * getBaseUrlV1P8080() at class load.
 */
package com.elnovik.ptm.urls.v1;

import com.elnovik.ptm.urls.Contact;

public class UserFriendResourceService extends Contact {

    //添加好友/userFriend/create/{friendId}
    public static final String postAddFriend(String friendId) {
        return getBaseUrlV1() + "/userFriend/create/" + friendId;
    }

    //删除好友/userFriend/delete/{friendId}
    public static final String deleteFriend(String friendId) {
        return getBaseUrlV1() + "/userFriend/delete/" + friendId;
    }

    //查询关注列表 /userFriend/friends/following
    public static final String USER_FOLLOWING = getBaseUrlV1P8080()  + "userFriend/friends/following";

    //查询粉丝列表
    public static final String USER_FOLLOWED = getBaseUrlV1P8080()  + "userFriend/friends/followed";

}
