/*
 * Sends add-friend and delete-friend requests without blocking the caller, and reports each
 * outcome through a ServiceCallBack. In both calls the user id goes into the request path, and the
 * parameter map is null. Each call gives BaseDaoNet an anonymous AjaxCallBack<String> that passes
 * start, progress and cancel events straight to the caller's callback. Transport failures are
 * passed on with code 2009 in place of the HTTP status. A successful body is parsed into a
 * Response envelope, and its errorCode decides between onSuccess and onFailed. The caller's
 * callback may be null; the request still runs, but only the log sees the result.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v1.UserFriendResourceService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

public class GeneratedUserFriendResourceService extends BaseService {

    /**
     * 添加好友
     */
    public final void postFriend(final Context context, String userId, final ServiceCallBack<Object> callback) {
        // The user id shapes the URL through postAddFriend, so no form fields are sent. Passing
        // null as the parameter map means the request has no body parameters at all.
        BaseDaoNet.post(context, UserFriendResourceService.postAddFriend(userId), null, new AjaxCallBack<String>() {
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
                // The transport status code goes only to the debug log. The caller receives the
                // fixed code 2009 instead, with both messages passed on as they are.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage +", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                // The raw body is logged before any parsing, so a reply that later fails to parse
                // can still be seen in the log.
                LogUtil.d("statusCode == " + statusCode + ", 添加好友接口返回的字符串:" + t);
                if (null != callback) {
                    try {
                        // The body is first read into a JSON tree and then bound to
                        // Response<Object>. The payload therefore reaches the caller untyped, and
                        // parsing is skipped when there is no callback.
                        Response<Object> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(t),
                                new TypeReference<Response<Object>>(){});
                        // An errorCode of 0 passes the envelope's result to onSuccess. Any other
                        // code, such as 1001, calls onFailed with that code, the server's
                        // errorMessage and an empty detail string.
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
                        callback.onFailed(-2, "解析添加好友接口结果失败", "");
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
     * 删除好友
     */
    public final void deleteFriend(final Context context, String userId, final ServiceCallBack<Object> callback) {
        // Follows the same flow as postFriend, but the request goes through BaseDaoNet.delete to
        // the path built by deleteFriend(userId).
        BaseDaoNet.delete(context, UserFriendResourceService.deleteFriend(userId), null, new AjaxCallBack<String>() {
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
                    // As in postFriend, the transport status is replaced by 2009 for the caller.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 删除好友接口返回的字符串:" + t);
                if (null != callback) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(t),
                                new TypeReference<Response<Object>>(){});
                        // Zero means the delete was accepted; any other code is passed on
                        // unchanged with the server's message.
                        switch (result.getErrorCode()) {
                        case 0:
                            callback.onSuccess(result.getResult());
                            break;
                        default:
                            callback.onFailed(result.getErrorCode(), result.getErrorMessage(),"");
                            break;
                        }
                    } catch (Exception e) {
                        // Malformed JSON, or an envelope that cannot be bound, ends here with the
                        // fixed code -2 and a fixed message.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析删除好友接口结果失败", "");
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
