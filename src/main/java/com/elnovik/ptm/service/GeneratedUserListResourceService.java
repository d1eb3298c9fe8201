/*
 * Sends requests to eight user-list endpoints without blocking the caller: lookup by phone list,
 * chat-list add, invitation, room listing, room search, friend list, per-game user list and users
 * tied to an order. Each reply reaches a ServiceCallBack typed to that endpoint's payload. Five of
 * these endpoints take arguments, and each has two overloads: one takes named strings, copies the
 * non-null ones into a HashMap under fixed keys and delegates; the other takes a ready map and
 * sends it. Every request method wraps the caller's callback in an anonymous AjaxCallBack<String>.
 * This wrapper passes start, progress and cancel events on, replaces transport failures with code
 * 2009, and decodes a Response envelope whose errorCode decides success.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.bean.userFriendResource.UserFriendListResult;
import com.elnovik.ptm.bean.userlistresource.N_GamePlayRoomDSiDTOResult;
import com.elnovik.ptm.bean.userlistresource.UserInfoListResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v1.UserListResourceService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class GeneratedUserListResourceService extends BaseService {

    /**
     * 利用通讯录来查找也在用我们app的好友
     */
    public final void postUserListByPhone(final Context context, String phoneList, final ServiceCallBack<UserInfoListResult> callback) {
        // An argument that is null is left out of the map rather than stored as null, so the
        // request then carries no phoneList key at all. The list is sent as the single string the
        // caller built; no splitting or formatting happens here.
        Map<String, String> params = new HashMap<String, String>();
        if (null != phoneList) {
                params.put("phoneList", phoneList);
        }
        postUserListByPhone(context, params, callback);
    }
    
    /**
     * The map is handed to BaseDaoNet.post as given, so callers that need keys beyond phoneList
     * can use this overload directly.
     */
    public final void postUserListByPhone(final Context context, Map<String, String> params, final ServiceCallBack<UserInfoListResult> callback) {
        BaseDaoNet.post(context, UserListResourceService.USER_LIST_BY_PHONE, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                // Only the caller's callback is notified; this wrapper keeps no flag or state of
                // its own for the request.
                if (null != callback) {
                    callback.onStart();
                }
            }
            
            @Override
            public void onLoading(long count, long current) {
                // Count and current pass through unchanged; no percentage is computed here.
                if (null != callback) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                // The HTTP-level status code is only logged. The caller always sees 2009, so it
                // cannot tell transport errors apart by status.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage +", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                // The raw reply is logged before parsing, which makes an unparsable reply visible
                // in the debug log.
                LogUtil.d("statusCode == " + statusCode + ", 利用通讯录来查找也在用我们app的好友接口返回的字符串:" + t);
                if (null != callback) {
                    try {
                        // Parsing runs only when a callback exists. The body becomes a tree, which
                        // is then bound to Response<UserInfoListResult>, so the payload arrives
                        // typed.
                        Response<UserInfoListResult> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(t),
                                new TypeReference<Response<UserInfoListResult>>(){});
                        // A code of 0 hands over result. Any other code goes to onFailed together
                        // with the server's errorMessage and an empty detail string.
                        switch (result.getErrorCode()) {
                        case 0:
                            callback.onSuccess(result.getResult());
                            break;
                        default:
                            callback.onFailed(result.getErrorCode(), result.getErrorMessage(),"");
                            break;
                        }
                    } catch (Exception e) {
                        // This also catches exceptions thrown inside the caller's onSuccess. The
                        // caller can then receive onFailed(-2) after a success it has already
                        // handled.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析利用通讯录来查找也在用我们app的好友接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancellation is passed on as onCancel only; no onFailed follows it.
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 聊天列表添加(发起聊天者调用接口)
     */
    public final void postAddChatList(final Context context, final ServiceCallBack<Object> callback) {
        // This endpoint takes no arguments, so there is only one overload and the parameter map is
        // null. The reply payload is bound as Object.
        BaseDaoNet.post(context, UserListResourceService.ADD_CHAT_LIST, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }
            
            @Override
            public void onLoading(long count, long current) {
                if (null != callback) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage +", detailMessage == " + detailMessage);
                if (null != callback) {
                    // Transport failure for the chat-list add is reported with the same 2009 code
                    // as every other endpoint in this class.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 聊天列表添加,发起聊天者调用该接口接口返回的字符串:" + t);
                if (null != callback) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(t),
                                new TypeReference<Response<Object>>(){});
                        // Zero hands the untyped result on; any other code becomes a failure
                        // carrying the server's message.
                        switch (result.getErrorCode()) {
                        case 0:
                            callback.onSuccess(result.getResult());
                            break;
                        default:
                            callback.onFailed(result.getErrorCode(), result.getErrorMessage(),"");
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // A parse failure here produces -2 with this endpoint's own fixed message,
                        // which lets callers and logs tell the endpoints apart.
                        callback.onFailed(-2, "解析聊天列表添加,发起聊天者调用该接口接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 邀请未注册的用户去注册
     */
    public final void postInvitation(final Context context, String phone, final ServiceCallBack<Object> callback) {
        // If phone is null the map stays empty, and the invitation request is still sent without a
        // phone key.
        Map<String, String> params = new HashMap<String, String>();
        if (null != phone) {
                params.put("phone", phone);
        }
        postInvitation(context, params, callback);
    }
    
    public final void postInvitation(final Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        // Posts the map to REGIST_INVITATION; the reply payload is untyped Object.
        BaseDaoNet.post(context, UserListResourceService.REGIST_INVITATION, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }
            
            @Override
            public void onLoading(long count, long current) {
                if (null != callback) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage +", detailMessage == " + detailMessage);
                if (null != callback) {
                    // As elsewhere, the caller receives 2009 instead of the transport status.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 邀请未注册的用户去注册接口返回的字符串:" + t);
                if (null != callback) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(t),
                                new TypeReference<Response<Object>>(){});
                        // The errorCode in the envelope is the only success test; a transport
                        // success with a non-zero code is still a failure for the caller.
                        switch (result.getErrorCode()) {
                        case 0:
                            callback.onSuccess(result.getResult());
                            break;
                        default:
                            callback.onFailed(result.getErrorCode(), result.getErrorMessage(),"");
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析邀请未注册的用户去注册接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 首页房间列表接口
     */
    public final void getGetRoomListByJoin(final Context context, final ServiceCallBack<N_GamePlayRoomDSiDTOResult> callback) {
        // A GET request with null parameters. The reply is bound to N_GamePlayRoomDSiDTOResult,
        // the only endpoint here using that type.
        BaseDaoNet.get(context, UserListResourceService.GET_ROOM_LIST_BY_JOIN, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }
            
            @Override
            public void onLoading(long count, long current) {
                if (null != callback) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage +", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 首页房间列表接口返回的字符串:" + t);
                // When there is no callback the reply is logged but never parsed, so a malformed
                // room list goes unnoticed.
                if (null != callback) {
                    try {
                        Response<N_GamePlayRoomDSiDTOResult> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(t),
                                new TypeReference<Response<N_GamePlayRoomDSiDTOResult>>(){});
                        // Zero passes the room list result on; any other code goes to onFailed
                        // with the server's message.
                        switch (result.getErrorCode()) {
                        case 0:
                            callback.onSuccess(result.getResult());
                            break;
                        default:
                            callback.onFailed(result.getErrorCode(), result.getErrorMessage(),"");
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析首页房间列表接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 获得用户好友列表信息
     */
    public final void getFriendList(final Context context, final ServiceCallBack<UserFriendListResult> callback) {
        // A GET request with null parameters. The payload type UserFriendListResult comes from the
        // userFriendResource bean package, not from userlistresource.
        BaseDaoNet.get(context, UserListResourceService.FRIEND_LIST, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }
            
            @Override
            public void onLoading(long count, long current) {
                if (null != callback) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage +", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 获得用户好友列表信息接口返回的字符串:" + t);
                if (null != callback) {
                    try {
                        Response<UserFriendListResult> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(t),
                                new TypeReference<Response<UserFriendListResult>>(){});
                        // Zero delivers the friend list; any other code is reported with the
                        // server's errorMessage and an empty detail.
                        switch (result.getErrorCode()) {
                        case 0:
                            callback.onSuccess(result.getResult());
                            break;
                        default:
                            callback.onFailed(result.getErrorCode(), result.getErrorMessage(),"");
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // A binding or JSON error, or an exception raised in the caller's
                        // onSuccess, leads to -2 with this fixed message.
                        callback.onFailed(-2, "解析获得用户好友列表信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 首页房间搜索接口
     */
    public final void getGetRoomById(final Context context, String shortId, final ServiceCallBack<GamePlayRoom> callback) {
        // The room search key is shortId. A null shortId leaves the map empty, and the GET request
        // is still made.
        Map<String, String> params = new HashMap<String, String>();
        if (null != shortId) {
                params.put("shortId", shortId);
        }
        getGetRoomById(context, params, callback);
    }
    
    public final void getGetRoomById(final Context context, Map<String, String> params, final ServiceCallBack<GamePlayRoom> callback) {
        // Sends the map with BaseDaoNet.get to GET_ROOM_BY_ID. The reply is bound to a single
        // GamePlayRoom rather than a list type.
        BaseDaoNet.get(context, UserListResourceService.GET_ROOM_BY_ID, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }
            
            @Override
            public void onLoading(long count, long current) {
                if (null != callback) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage +", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 首页房间搜索接口返回的字符串:" + t);
                if (null != callback) {
                    try {
                        Response<GamePlayRoom> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(t),
                                new TypeReference<Response<GamePlayRoom>>(){});
                        // Zero hands over the found room; any other errorCode, for example one the
                        // server uses for an unknown id, is passed on unchanged.
                        switch (result.getErrorCode()) {
                        case 0:
                            callback.onSuccess(result.getResult());
                            break;
                        default:
                            callback.onFailed(result.getErrorCode(), result.getErrorMessage(),"");
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析首页房间搜索接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 获得对应的陪练用户列表信息
     */
    public final void getUserListByPlay(final Context context, String gameId, String pageIndex, String pageSize, String userOrderType, final ServiceCallBack<UserInfoListResult> callback) {
        // Each of the four filters is checked on its own. For example, gameId "7", pageIndex "1",
        // pageSize null and userOrderType null give a map with only gameId=7 and pageIndex=1. All
        // values are strings, so the caller must format the paging numbers.
        Map<String, String> params = new HashMap<String, String>();
        if (null != gameId) {
                params.put("gameId", gameId);
        }
        if (null != pageIndex) {
                params.put("pageIndex", pageIndex);
        }
        if (null != pageSize) {
                params.put("pageSize", pageSize);
        }
        if (null != userOrderType) {
                params.put("userOrderType", userOrderType);
        }
        getUserListByPlay(context, params, callback);
    }
    
    /**
     * Takes a prepared map, so callers can send paging keys without the named-argument overload or
     * add other keys.
     */
    public final void getUserListByPlay(final Context context, Map<String, String> params, final ServiceCallBack<UserInfoListResult> callback) {
        // The target is the GET_PWW_LIST constant. The reply is bound to UserInfoListResult, the
        // same type as the phone lookup and order queries.
        BaseDaoNet.get(context, UserListResourceService.GET_PWW_LIST, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }
            
            @Override
            public void onLoading(long count, long current) {
                if (null != callback) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage +", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 获得对应的陪练用户列表信息接口返回的字符串:" + t);
                if (null != callback) {
                    try {
                        Response<UserInfoListResult> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(t),
                                new TypeReference<Response<UserInfoListResult>>(){});
                        // Zero delivers the user list page; any other code goes to onFailed with
                        // the server's message.
                        switch (result.getErrorCode()) {
                        case 0:
                            callback.onSuccess(result.getResult());
                            break;
                        default:
                            callback.onFailed(result.getErrorCode(), result.getErrorMessage(),"");
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // A parse failure gives -2 with this endpoint's fixed message. The raw
                        // body is in the debug log line written just before parsing.
                        callback.onFailed(-2, "解析获得对应的陪练用户列表信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 查询参加订单的陪玩接口
     */
    public final void getGetUserListByRangeOrder(final Context context, String orderId, final ServiceCallBack<UserInfoListResult> callback) {
        // A null orderId leaves the map empty, so the server receives the request with no orderId
        // key.
        Map<String, String> params = new HashMap<String, String>();
        if (null != orderId) {
                params.put("orderId", orderId);
        }
        getGetUserListByRangeOrder(context, params, callback);
    }
    
    public final void getGetUserListByRangeOrder(final Context context, Map<String, String> params, final ServiceCallBack<UserInfoListResult> callback) {
        // GET to GET_USER_LIST_BY_RANGE_ORDER with the given map; the reply is bound to
        // UserInfoListResult.
        BaseDaoNet.get(context, UserListResourceService.GET_USER_LIST_BY_RANGE_ORDER, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }
            
            @Override
            public void onLoading(long count, long current) {
                if (null != callback) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage +", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 查询参加订单的陪玩接口返回的字符串:" + t);
                if (null != callback) {
                    try {
                        Response<UserInfoListResult> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(t),
                                new TypeReference<Response<UserInfoListResult>>(){});
                        // Zero hands over the list of users tied to the order; any other code is
                        // passed on with the server's errorMessage.
                        switch (result.getErrorCode()) {
                        case 0:
                            callback.onSuccess(result.getResult());
                            break;
                        default:
                            callback.onFailed(result.getErrorCode(), result.getErrorMessage(),"");
                            break;
                        }
                    } catch (Exception e) {
                        // Covers both an unparsable reply and an exception from the caller's
                        // onSuccess, and reports either one as -2.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析查询参加订单的陪玩接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                // A cancelled order query reaches the caller only through onCancel, with no result
                // or failure callback.
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

}
