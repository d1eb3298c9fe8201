/*
 * Builds the REST endpoint URLs the app calls, as string constants and small static builder
 * methods. Every server path is appended to getBaseUrl, which joins a host read from the ptm.host
 * system property, or a built-in default, with a fixed service prefix. Constants are computed once
 * during class initialization, so ptm.host must be set before the class is first used if they are
 * to see it. The builder methods call getBaseUrl on every call and so pick up later changes. No
 * argument is URL-encoded.
 */
package com.elnovik.ptm;

public class Contact {

    private static final String getBaseUrl() {
        return "http://" + System.getProperty("ptm.host", "api.gameapp.example:80") + "/pig-server-service/restful";
    }

    /**
     * Fixed prefix that does not go through getBaseUrl, so ptm.host does not change it; it ends in
     * a slash, so a path can be appended directly.
     */
    public static final String QINIU_URL = "http://bucket.cdn.example/";

    //=====用户相关接口======
    public static final String GET_USER_PROFILE = getBaseUrl() + "/account/getUserProfile";
    public static final String QINIU_GET_TOKEN = getBaseUrl() + "/qiniu/image/getToken";

    public static final String USERINFO_NEWLIST = getBaseUrl() + "/userInfo/newList";

    public static final String ACCOUNT_WITHDRAW = getBaseUrl() + "/account/withDraw";//提现

    //=====用户注册相关接口=====
    public static final String USER_GET_VERIFY_CODE = getBaseUrl() + "/user/getVerifyCode";
    public static final String USER_FORGET_PASSWORD = getBaseUrl() + "/user/forgetPassword";
    public static final String USER_REGISTER_AND_LOGIN_NEWV2 = getBaseUrl() + "/user/registAndLoginNewV2";
    /**
     * The empty-string literal adds nothing, so the result equals getBaseUrl() plus
     * /user/loginAccountThirdParty.
     */
    public static final String USER_LOGIN_ACCOUNT_THIRD_PARTY = getBaseUrl() + "" + "/user/loginAccountThirdParty";

    public static final String ACCOUNT_UPDATE = getBaseUrl() + "/account/update";
    public static final String ACCOUNT_CHARGE = getBaseUrl() + "/account/charge";//充值

    public static final String ACCOUNT_PICTURE_ADD = getBaseUrl() + "/account/picture/add";
    public static final String ACCOUNT_PICTURE_UPDATE = getBaseUrl() + "/account/picture/update";
    /**
     * Unlike the add and update paths this one ends in a slash, so appending a value gives
     * .../account/picture/delete/<value>.
     */
    public static final String ACCOUNT_PICTURE_DELETE = getBaseUrl() + "/account/picture/delete/";

    public static final String DEVICE_INFO = getBaseUrl() + "/deviceInfo/android/saveIdfa";

    public static final String BUG_REPORT = getBaseUrl() + "/bug/report";

    //热门用户列表
    public static final String HOT_USER_LIST = getBaseUrl() + "/HotUser/userList";
    //获取用户提现信息
    public static final String WITHDRAW_INFO_GET = getBaseUrl() + "/userWithDrawInfo/getUserWithDrawInfo";
    //保存用户提现信息
    public static final String WITHDRAW_INFO_SAVE = getBaseUrl() + "/userWithDrawInfo/save";
    //更新用户提现信息
    public static final String WITHDRAW_INFO_UPDATE = getBaseUrl() + "/userWithDrawInfo/update";

    //游戏管理列表
    public static final String GAME_ALL = getBaseUrl() + "/game/all";

    //拼位接口
    public static final String GET_PWW_LIST = getBaseUrl() + "/userInfo/getUserListByPlay";

    public static final String QUERY_GAME_RANGE_LIST = getBaseUrl() + "/gamePlayOrder/queryGameRangeOrderList";

    public static final String AUTH_KEY_VERIFY = getBaseUrl() + "/account/getCurrentUserInfo";

    public static final String CREATE_GAME_ROOM = getBaseUrl() + "/gamePlayRoom/createGameRoom";

    public static final String PAYMENT = getBaseUrl() + "/gamePlayOrder/payment";

    //---------订单相关接口------
    public static final String CREATE_ORDER = getBaseUrl() + "/gamePlayOrder/createOrder";
    public static final String JOIN_ORDER = getBaseUrl() + "/gamePlayOrder/playerJoinRangeOrder";
    public static final String QUERY_ORDER_LIST = getBaseUrl() + "/gamePlayOrder/queryOrderList";
    public static final String PINGJIA_DINGDAN = getBaseUrl() + "/gamePlayOrder/reportOrder";
    //---------拼位订单接口---------------
    //创建拼位订单
    public static final String CREATE_GAME_RANGE_ORDER = getBaseUrl() + "/gamePlayOrder/createGameRangeOrder";

    //通过订单获取用户列表
    public static final String GET_USER_LIST_BY_RANGE_ORDER = getBaseUrl() + "/userInfo/getUserListByRangeOrder";

    /**
     * Inserts a literal dollar sign before the id: roomId 12 gives .../gamePlayRoom/$12, and a
     * null roomId gives .../gamePlayRoom/$null, because string concatenation prints null.
     */
    public static final String getGamePlayRoomWith$(String roomId) {
        return getBaseUrl() + "/gamePlayRoom/$" + roomId;
    }

    /**
     * Same path without the dollar sign: roomId 12 gives .../gamePlayRoom/12.
     */
    public static final String getGamePlayRoomWithout$(String roomId) {
        return getBaseUrl() + "/gamePlayRoom/" + roomId;
    }

    public static final String COMPLETE_ORDER = getBaseUrl() + "/gamePlayOrder/completeOrder";

    //完成拼位订单
    public static final String completeGameRangeOrder$(String orderId) {
        // The dollar sign again comes before the id: orderId 9 gives
        // .../completeGameRangeOrder/$9.
        return getBaseUrl() + "/gamePlayOrder/completeGameRangeOrder/$" + orderId;
    }

    //用户关闭拼位订单
    public static final String userCloseRangeOrder$(String orderId) {
        return getBaseUrl() + "/gamePlayOrder/userCloseRangeOrder/$" + orderId;
    }

    public static final String QUERY_DOING_GAME_RANGE_ORDER_LIST = getBaseUrl() + "/gamePlayOrder/queryDoingGameRangeOrderList";

    //=====用户关注相关接口=====
    //获取用户关注情况
    public static final String getIsWatch(String userId) {
        // Built fresh on each call from the current base URL. userId is appended verbatim, so a
        // value containing a slash adds extra path segments.
        return getBaseUrl() + "/userFans/isWatch/" + userId;
    }

    //取消关注
    public static final String unWatch(String userId) {
        return getBaseUrl() + "/userFans/unWatch/" + userId;
    }

    //关注
    public static final String watch(String userId) {
        return getBaseUrl() + "/userFans/watch/" + userId;
    }

    //获取用户关注列表
    public static final String getUserWatchList(String userId, int startIndex, int endIndex) {
        // The two ints are printed in decimal as further path segments: ("7", 0, 20) gives
        // .../watchList/7/0/20. Nothing checks that startIndex is below endIndex or that either is
        // non-negative; a negative value appears with its minus sign.
        return getBaseUrl() + "/userFans/watchList/" + userId + "/" + startIndex + "/" + endIndex;
    }

    //获取用户粉丝列表
    public static final String getUserFansList(String userId, int startIndex, int endIndex) {
        // Same shape as getUserWatchList, under fansList instead: ("7", 0, 20) gives
        // .../fansList/7/0/20.
        return getBaseUrl() + "/userFans/fansList/" + userId + "/" + startIndex + "/" + endIndex;
    }

    //获取用户照片
    public static final String getUserPictures(String userId) {
        // A fixed segment 1 sits between picture and the user id, so userId 5 gives
        // .../account/picture/1/5.
        return getBaseUrl() + "/account/picture/1/" + userId;
    }

    public static final String closeOrder(String orderId) {
        // Dollar-prefixed like the room and range-order builders: orderId 3 gives
        // .../closeOrder/$3.
        return getBaseUrl() + "/gamePlayOrder/closeOrder/$" + orderId;
    }

    public static final String SYSTEM_TIME = getBaseUrl() + "/user/systemTime";
    public static final String QUERY_GAME_PLAY_ROOM_LIST = getBaseUrl() + "/gamePlayRoom/queryGamePlayRoomList";
    public static final String SAVE_OPT_USER_DATA = getBaseUrl() + "/deviceInfo/saveOptUserdata";

    //--------公会接口
    public static final String CREATE_GAME_GROUP = getBaseUrl() + "/gameGroup/createGameGroup";

    public static final String UPDATE_GAME_GROUP_INFO = getBaseUrl() + "/gameGroup/updateGameGroup";

    public static final String deleteGroup(String id) {
        // The path has no action segment after the group: id 4 gives .../gameGroup/4.
        return getBaseUrl() + "/gameGroup/" + id;
    }

    public static final String SEARCH_GAME_GROUP = getBaseUrl() + "/gameGroup/searchGameGroup";

    public static final String QUERY_FRIEND_ROOM_LIST = getBaseUrl() + "/gamePlayRoom/queryFriendRoomList";

    public static final String GET_ROOM_LIST_BY_JOIN = getBaseUrl() + "/userInfo/getRoomListByJoin";
    //----------好友接口-----------
    //获取好友列表
    public static final String FRIEND_LIST = getBaseUrl() + "/userFriend/friendList";
    //删除好友
    public static final String deleteFriend(String userId) {
        return getBaseUrl() + "/userFriend/delete/" + userId;
    }

    //添加好友
    public static final String postAddFriend(String userId) {
        return getBaseUrl() + "/userFriend/create/" + userId;
    }

    //通过手机号 查询好友列表
    public static final String USER_LIST_BY_PHONE = getBaseUrl() + "/userInfo/getUserListByPhone";

    //----------历史聊天ListS--------
    public static final String ADD_CHAT_LIST = getBaseUrl() + "/chatList/addChatList";

    //删除某一个历史对话
    public static final String deleteChatList(String removeUserId) {
        // Shares the /chatList prefix with ADD_CHAT_LIST but has no action segment: removeUserId 8
        // gives .../chatList/8.
        return getBaseUrl() + "/chatList/" + removeUserId;
    }

    //获取历史聊天
    public static final String getChatList(String type) {
        // type goes in as a path segment exactly as given: type 2 gives .../chatList/userList/2.
        return getBaseUrl() + "/chatList/userList/" + type;
    }

    public static final String GET_ROOM_BY_ID = getBaseUrl() + "/userInfo/getRoomById";
    public static final String PUT_BING_PHONE = getBaseUrl() + "/account/bindPhone";

    public static final String IN_ROOM = getBaseUrl() + "/gamePlayRoom/inRoom";
    public static final String UPDATE_ROOM_INFO = getBaseUrl() + "/gamePlayRoom/updateRoomInfo";

    public static final String getStartPagePicture(String version) {
        // Appends the version and then a fixed trailing segment 0: version 3 gives
        // .../startPage/picture/3/0.
        return getBaseUrl() + "/startPage/picture/"+version + "/0";
    }
    //添加推广员
    public static final String REGIST_INVITATION = getBaseUrl() + "/userInfo/toRegister";

    /**
     * A complete external address that is not built from getBaseUrl, so ptm.host has no effect on
     * it.
     */
    public static final String MAGIC_WINDOW_GO_TO_ROOM_ACTIVITY = "http://a.mlinks.cc/AaWa";

    //代练认证
    public static final String getManitoIdentificationH5Url() {
        // Returns a fixed absolute address instead of one built from getBaseUrl, so ptm.host does
        // not affect it. The result ends in a slash.
        return "http://api.gameapp.example:8888/Authentication/";
    }
}
