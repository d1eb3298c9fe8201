/*
 * Wraps a set of user-list, friend, chat-list, invitation and room endpoints, turning each HTTP
 * response into a typed result delivered through a ServiceCallBack. Most endpoints have two
 * overloads: a convenience one that copies its non-null String arguments into a fresh map, and a
 * map-taking one that does the real work. The map-taking ones, and the three endpoints without
 * parameters, call BaseDaoNet.get or post with an endpoint constant. They pass an anonymous
 * AjaxCallBack that forwards start, progress and cancel events, rewrites transport failures to
 * code 2009, and parses success bodies as a Response envelope whose errorCode decides between
 * onSuccess and onFailed.
 */
package com.elnovik.ptm.service.v1;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.bean.userFriendResource.UserFriendListResult;
import com.elnovik.ptm.bean.userlistresource.N_GamePlayRoomDSiDTOResult;
import com.elnovik.ptm.bean.userlistresource.UserInfoListResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v1.UserListResourceService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields, so requests made through one instance share no state here; each call builds
 * its own parameter map and its own callback adapter.
 */
public class GeneratedUserListResourceService extends BaseService {

    /**
     * 根据手机号查找用户列表
     */
    public final void postUserListByPhone(Context context, String phoneList, final ServiceCallBack<UserInfoListResult> callback) {
        // A new map per call, so a caller's earlier request can never leak keys into this one.
        Map<String, String> exts = new HashMap<>();

        // A null phoneList leaves the key out entirely rather than sending it empty; an empty
        // string is still put and sent.
        if (phoneList != null) {
            exts.put("phoneList", phoneList);
        }

        // Delegates to the map overload, which owns the network call and all response handling.
        postUserListByPhone(context, exts, callback);
    }

    /**
     * 根据手机号查找用户列表
     */
    public final void postUserListByPhone(Context context, Map<String, String> exts, final ServiceCallBack<UserInfoListResult> callback) {
        // Passes the caller's map straight through, so callers of this overload may add keys
        // beyond phoneList; the request goes out as a POST.
        BaseDaoNet.post(context, UserListResourceService.USER_LIST_BY_PHONE, exts, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                // Every forwarding method checks callback for null, so callers may pass null to
                // fire the request and ignore the outcome.
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                // Progress values are forwarded unchanged; this adapter does no arithmetic on
                // count or current.
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int errorCode, String showMessage, String detialMessage) {
                // Logs the original transport code, because the line below discards it.
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == " + detialMessage);
                if (callback != null) {
                    // Whatever errorCode the network layer reported, the caller always receives
                    // 2009 here; the original code survives only in the debug log, while
                    // showMessage and the detail text pass through unchanged.
                    callback.onFailed(2009, showMessage, detialMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                // The HTTP statusCode is ignored. With a null callback the body is not even
                // parsed, so nothing below runs.
                if (callback != null) {
                    try {
                        // Parses in two steps, text to tree and tree to object; the anonymous
                        // TypeReference subclass keeps the generic argument at runtime so Jackson
                        // builds Response<UserInfoListResult> instead of untyped maps.
                        Response<UserInfoListResult> obj = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<UserInfoListResult>>() {
                        });
                        // The envelope's errorCode, not the HTTP status, decides the outcome: 0
                        // means success, any other value is a server-reported failure.
                        switch (obj.getErrorCode()) {
                            case 0:
                                // The result object from the envelope is handed over as parsed,
                                // with no further checks.
                                callback.onSuccess(obj.getResult());
                                break;
                            default:
                                // A non-zero code is passed through as-is with the server's
                                // message and an empty detail; for example an envelope with
                                // errorCode 1001 yields onFailed(1001, its errorMessage, "").
                                callback.onFailed(obj.getErrorCode(), obj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Uses the base class's SERVICE_LAYER_ERROR code and a fixed message, so
                        // malformed bodies are distinguishable from both server codes and the 2009
                        // transport code.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析利用通讯录来查找也在用我们app的好友接口结果失败", "");
                        // Returning skips the success log below, so that log appears only when
                        // parsing completed.
                        return;
                    }
                    // Runs after either switch branch, so it is logged even when the server
                    // reported a non-zero errorCode.
                    LogUtil.d("解析利用通讯录来查找也在用我们app的好友接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancellation is forwarded without any failure call, so callers should treat
                    // onCancel as a separate terminal event.
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * 聊天列表添加,发起聊天者调用该接口
     */
    public final void postAddChatList(Context context, final ServiceCallBack<Object> callback) {
        // This endpoint takes no parameters, so null is passed in place of a map; the request is a
        // POST.
        BaseDaoNet.post(context, UserListResourceService.ADD_CHAT_LIST, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int errorCode, String showMessage, String detialMessage) {
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == " + detialMessage);
                if (callback != null) {
                    // Same rewrite as the other adapters: transport failures always reach the
                    // caller as 2009.
                    callback.onFailed(2009, showMessage, detialMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Parsed with Object as the result type, so Jackson fills result with its
                        // generic shapes (maps, lists, strings, numbers or null) rather than a
                        // bean.
                        Response<Object> obj = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<Object>>() {
                        });
                        switch (obj.getErrorCode()) {
                            case 0:
                                // The caller receives whatever the envelope's result field held,
                                // which may be a map rather than a typed object.
                                callback.onSuccess(obj.getResult());
                                break;
                            default:
                                callback.onFailed(obj.getErrorCode(), obj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Same parse-failure path as elsewhere: SERVICE_LAYER_ERROR with a fixed
                        // message and empty detail.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析聊天列表添加,发起聊天者调用该接口接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析聊天列表添加,发起聊天者调用该接口接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * 邀请未注册的用户去注册
     */
    public final void postInvitation(Context context, String phone, final ServiceCallBack<Object> callback) {
        // Builds the parameter map from the single phone argument; a null phone produces an empty
        // map.
        Map<String, String> exts = new HashMap<>();

        if (phone != null) {
            exts.put("phone", phone);
        }

        // Delegates to the map overload so both entry points share one response handler.
        postInvitation(context, exts, callback);
    }

    /**
     * 邀请未注册的用户去注册
     */
    public final void postInvitation(Context context, Map<String, String> exts, final ServiceCallBack<Object> callback) {
        // Sent as a POST with the supplied map; the response result is typed as Object, as for the
        // chat-list call.
        BaseDaoNet.post(context, UserListResourceService.REGIST_INVITATION, exts, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int errorCode, String showMessage, String detialMessage) {
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == " + detialMessage);
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detialMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Untyped result again, so any structure the server returns reaches the
                        // callback without binding errors on unexpected fields.
                        Response<Object> obj = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<Object>>() {
                        });
                        switch (obj.getErrorCode()) {
                            case 0:
                                callback.onSuccess(obj.getResult());
                                break;
                            default:
                                callback.onFailed(obj.getErrorCode(), obj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures here include bodies that are not valid JSON or do not fit
                        // the Response envelope.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析邀请未注册的用户去注册接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析邀请未注册的用户去注册接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * 获取首页房间列表
     */
    public final void getGetRoomListByJoin(Context context, final ServiceCallBack<N_GamePlayRoomDSiDTOResult> callback) {
        // A GET with no parameters; the result is bound to N_GamePlayRoomDSiDTOResult.
        BaseDaoNet.get(context, UserListResourceService.GET_ROOM_LIST_BY_JOIN, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int errorCode, String showMessage, String detialMessage) {
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == " + detialMessage);
                // Transport failures are reported as 2009 here too, regardless of the code the
                // network layer produced.
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detialMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // The TypeReference names N_GamePlayRoomDSiDTOResult so the envelope's
                        // result is built as that type.
                        Response<N_GamePlayRoomDSiDTOResult> obj = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<N_GamePlayRoomDSiDTOResult>>() {
                        });
                        switch (obj.getErrorCode()) {
                            case 0:
                                callback.onSuccess(obj.getResult());
                                break;
                            default:
                                callback.onFailed(obj.getErrorCode(), obj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Reported with SERVICE_LAYER_ERROR and a message specific to this
                        // endpoint, which helps tell failures apart in logs.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析首页房间列表接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析首页房间列表接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * 获得用户好友列表信息
     */
    public final void getFriendList(Context context, final ServiceCallBack<UserFriendListResult> callback) {
        // A GET with no parameters whose result is bound to UserFriendListResult.
        BaseDaoNet.get(context, UserListResourceService.FRIEND_LIST, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int errorCode, String showMessage, String detialMessage) {
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == " + detialMessage);
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detialMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Parsed into Response<UserFriendListResult>; a body that cannot be bound
                        // to that type falls into the catch below.
                        Response<UserFriendListResult> obj = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<UserFriendListResult>>() {
                        });
                        switch (obj.getErrorCode()) {
                            case 0:
                                callback.onSuccess(obj.getResult());
                                break;
                            default:
                                callback.onFailed(obj.getErrorCode(), obj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failure for the friend list; detail is always empty on this path.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析获得用户好友列表信息接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析获得用户好友列表信息接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * 首页房间搜索接口
     */
    public final void getGetRoomById(Context context, String shortId, final ServiceCallBack<GamePlayRoom> callback) {
        // Only shortId is sent, and only when it is non-null.
        Map<String, String> exts = new HashMap<>();

        if (shortId != null) {
            exts.put("shortId", shortId);
        }

        getGetRoomById(context, exts, callback);
    }

    /**
     * 首页房间搜索接口
     */
    public final void getGetRoomById(Context context, Map<String, String> exts, final ServiceCallBack<GamePlayRoom> callback) {
        // A GET; the map's entries are the request parameters, so callers of this overload may
        // supply extra ones.
        BaseDaoNet.get(context, UserListResourceService.GET_ROOM_BY_ID, exts, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int errorCode, String showMessage, String detialMessage) {
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == " + detialMessage);
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detialMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Here the result is a single GamePlayRoom rather than a list wrapper.
                        Response<GamePlayRoom> obj = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<GamePlayRoom>>() {
                        });
                        switch (obj.getErrorCode()) {
                            case 0:
                                callback.onSuccess(obj.getResult());
                                break;
                            default:
                                callback.onFailed(obj.getErrorCode(), obj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Same fallback as the other endpoints when the body cannot be bound to
                        // Response<GamePlayRoom>.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析首页房间搜索接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析首页房间搜索接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * 获得某个游戏下可陪玩列表信息
     */
    public final void getUserListByPlay(Context context, String gameId, String pageIndex, String pageSize, String userOrderType, final ServiceCallBack<UserInfoListResult> callback) {
        // Each of the four arguments is added only when non-null, so any subset can be sent; for
        // example gameId "7", pageIndex "1", pageSize null and userOrderType null yield a map
        // holding just gameId=7 and pageIndex=1.
        Map<String, String> exts = new HashMap<>();

        if (gameId != null) {
            exts.put("gameId", gameId);
        }

        // Paging values are strings and are passed through without parsing or range checks, so
        // validating them is left to the caller or the server.
        if (pageIndex != null) {
            exts.put("pageIndex", pageIndex);
        }

        if (pageSize != null) {
            exts.put("pageSize", pageSize);
        }

        if (userOrderType != null) {
            exts.put("userOrderType", userOrderType);
        }

        // Hands the assembled map to the overload that performs the GET.
        getUserListByPlay(context, exts, callback);
    }

    /**
     * 获得某个游戏下可陪玩列表信息
     */
    public final void getUserListByPlay(Context context, Map<String, String> exts, final ServiceCallBack<UserInfoListResult> callback) {
        // Uses the GET_PWW_LIST constant; the result is bound to UserInfoListResult, the same type
        // the phone lookup uses.
        BaseDaoNet.get(context, UserListResourceService.GET_PWW_LIST, exts, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int errorCode, String showMessage, String detialMessage) {
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == " + detialMessage);
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detialMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        Response<UserInfoListResult> obj = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<UserInfoListResult>>() {
                        });
                        // Success only on errorCode 0; every other value, including negative ones,
                        // goes to onFailed with the server's code.
                        switch (obj.getErrorCode()) {
                            case 0:
                                callback.onSuccess(obj.getResult());
                                break;
                            default:
                                callback.onFailed(obj.getErrorCode(), obj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failure for the per-game list, reported with SERVICE_LAYER_ERROR.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析获得对应的陪练用户列表信息接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析获得对应的陪练用户列表信息接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * 查询参加订单的陪玩接口
     */
    public final void getGetUserListByRangeOrder(Context context, String orderId, final ServiceCallBack<UserInfoListResult> callback) {
        // Only orderId is sent, and only when non-null; a null orderId results in a request with
        // no parameters.
        Map<String, String> exts = new HashMap<>();

        if (orderId != null) {
            exts.put("orderId", orderId);
        }

        // Delegates so that callers holding a prepared map and callers holding just an id share
        // one handler.
        getGetUserListByRangeOrder(context, exts, callback);
    }

    /**
     * 查询参加订单的陪玩接口
     */
    public final void getGetUserListByRangeOrder(Context context, Map<String, String> exts, final ServiceCallBack<UserInfoListResult> callback) {
        // A GET whose result is bound to UserInfoListResult.
        BaseDaoNet.get(context, UserListResourceService.GET_USER_LIST_BY_RANGE_ORDER, exts, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int errorCode, String showMessage, String detialMessage) {
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == " + detialMessage);
                if (callback != null) {
                    // As in every adapter here, the transport error code is replaced by 2009
                    // before reaching the caller.
                    callback.onFailed(2009, showMessage, detialMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Same two-step parse into the Response envelope with the generic type
                        // kept by TypeReference.
                        Response<UserInfoListResult> obj = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<UserInfoListResult>>() {
                        });
                        switch (obj.getErrorCode()) {
                            case 0:
                                callback.onSuccess(obj.getResult());
                                break;
                            default:
                                callback.onFailed(obj.getErrorCode(), obj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse-failure path for this endpoint, ending the callback without the
                        // success log.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析查询参加订单的陪玩接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析查询参加订单的陪玩接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancellation forwarded unchanged; no result or error reaches the caller
                    // after it from this adapter.
                    callback.onCancel();
                }
            }
        });
    }

}
