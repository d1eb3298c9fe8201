/*
 * Wraps the chat-list REST calls (delete a user from the chat list, delete a home-page room, fetch
 * the chat list) so that callers get typed results through a ServiceCallBack. Each method fires
 * one BaseDaoNet request and hands it an anonymous AjaxCallBack that relays start, progress and
 * cancel unchanged. On success it parses the body into a Response envelope, and the envelope's
 * error code picks onSuccess or onFailed. Transport failures become code 2009 and parse errors
 * become -2. The String overload of deleteDeleteRoom only builds a parameter map and passes it to
 * the Map overload, which does the network work.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.userlistresource.DeleteRoomResult;
import com.elnovik.ptm.bean.userlistresource.UserInfoListResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v1.ChatListService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/** 
 * 消息聊天列表接口 
 */  
public class GeneratedChatListService extends BaseService {  
   /**
     * 删除聊天列表中的该用户
     * <p>
     * 网络失败时以错误码2009回调，解析失败时以错误码-2回调
     * @param context Context目标上下文对象
     * @param removeUserId 要删除的用户ID
     * @param callback ServiceCallBack&lt;Object&gt;返回回调的结果是Object的接口实例对象，成功后要自己处理
     */
    public final void deleteChatList(Context context, String removeUserId, final ServiceCallBack<Object> callback) {
        // The user ID goes only into the URL built by ChatListService.deleteChatList, so the body
        // is null. Every relay below is guarded by a null check, so a null callback still sends
        // the DELETE but drops every outcome except the log lines.
        BaseDaoNet.delete(context, ChatListService.deleteChatList(removeUserId), null, new AjaxCallBack<String>() {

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
                // This debug log is the only place the transport's own status code survives,
                // because the callback below always receives 2009.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);

                if (null != callback) {
                    // Using the fixed 2009 instead of statusCode means a caller cannot tell one
                    // HTTP failure from another by code; only showMessage and detailMessage
                    // differ.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 删除聊天列表中的该用户接口返回的字符串:" + t);

                // Parsing happens only when a callback exists, so with a null callback a malformed
                // body leaves no trace beyond the debug log above.
                if (null != callback) {
                    try {
                        // The body is read as an envelope: getErrorCode decides the outcome and
                        // getResult carries the payload. With Object as the type argument, the
                        // caller receives whatever untyped value node2pojo yields.
                        Response<Object> retValue = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<Object>>() {
                        });

                        // For example, an envelope with error code 0 leads to onSuccess(result),
                        // while code 1001 with message "x" leads to onFailed(1001, "x", "").
                        switch (retValue.getErrorCode()) {
                            case 0:
                                callback.onSuccess(retValue.getResult());
                                break;
                            default:
                                // The envelope supplies only one message, so detailMessage is
                                // passed as an empty string.
                                callback.onFailed(retValue.getErrorCode(), retValue.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        // The try also encloses the callback calls. If callback.onSuccess throws,
                        // this catch still reports onFailed(-2, ...), so the callback can receive
                        // both a success and a failure for one request.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析删除聊天列表中的该用户接口结果失败", "");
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
     * 删除首页房间接口
     * @param context Context目标上下文对象
     * @param shortId 房间号，为null时不放入请求参数
     * @param callback ServiceCallBack&lt;DeleteRoomResult&gt;返回回调的结果是DeleteRoomResult的接口实例对象，成功后要自己处理
     */
    public final void deleteDeleteRoom(Context context, String shortId, final ServiceCallBack<DeleteRoomResult> callback) {
        // When shortId is null the map stays empty rather than null, so the request is still sent,
        // just without a shortId entry.
        Map<String, String> params = new HashMap<String, String>();
        if (shortId != null) {
            params.put("shortId", shortId);
        }
        // Delegates to the Map overload, which is the one that actually issues the request.
        deleteDeleteRoom(context, params, callback);
    }
   /** 
     * 删除首页房间接口
     * <p>
     * 网络失败时以错误码2009回调，解析失败时以错误码-2回调
     * @param context Context目标上下文对象
     * @param body Map&lt;String,String&gt;类型的请求参数
     * @param callback ServiceCallBack&lt;DeleteRoomResult&gt;返回回调的结果是DeleteRoomResult的接口实例对象，成功后要自己处理
     */
    public final void deleteDeleteRoom(Context context, Map<String, String> body, final ServiceCallBack<DeleteRoomResult> callback) {
        // The room URL is the fixed DELETE_ROOM constant and the parameters travel as the request
        // body. Event relaying and error mapping match deleteChatList, with the result typed as
        // DeleteRoomResult.
        BaseDaoNet.delete(context, ChatListService.DELETE_ROOM, body, new AjaxCallBack<String>() {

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
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);

                if (null != callback) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 删除首页房间接口返回的字符串:" + t);

                if (null != callback) {
                    try {
                        // The envelope's result is bound to DeleteRoomResult. Any exception while
                        // binding lands in the catch below and is reported as -2.
                        Response<DeleteRoomResult> retValue = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<DeleteRoomResult>>() {
                        });

                        switch (retValue.getErrorCode()) {
                            case 0:
                                callback.onSuccess(retValue.getResult());
                                break;
                            default:
                                callback.onFailed(retValue.getErrorCode(), retValue.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析删除首页房间接口结果失败", "");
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
     * 获得该用户的聊天列表页接口
     * <p>
     * 网络失败时以错误码2009回调，解析失败时以错误码-2回调
     * @param context Context目标上下文对象
     * @param type 参数 
     * @param callback ServiceCallBack&lt;UserInfoListResult&gt;返回回调的结果是UserInfoListResult的接口实例对象，成功后要自己处理
     */
    public final void getChatList(Context context, String type, final ServiceCallBack<UserInfoListResult> callback) {
        // A GET whose only parameter, type, is placed into the URL by ChatListService.getChatList,
        // so no body map is sent.
        BaseDaoNet.get(context, ChatListService.getChatList(type), null, new AjaxCallBack<String>() {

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
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);

                if (null != callback) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 获得该用户的聊天列表页接口返回的字符串:" + t);

                if (null != callback) {
                    try {
                        // On error code 0 the callback receives the envelope's UserInfoListResult.
                        // The same 2009 and -2 mapping as the two delete calls applies.
                        Response<UserInfoListResult> retValue = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<UserInfoListResult>>() {
                        });

                        switch (retValue.getErrorCode()) {
                            case 0:
                                callback.onSuccess(retValue.getResult());
                                break;
                            default:
                                callback.onFailed(retValue.getErrorCode(), retValue.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析获得该用户的聊天列表页接口结果失败", "");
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
  
}
