package com.elnovik.ptm.service.v1;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.userFriendResource.UserFriendListResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v1.UserFriendResourceService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

/**
 * service: UserFriendResource. 
 */
public class GeneratedUserFriendResourceService extends BaseService {

    /**
     * 添加好友。
     *
     * @param context 上下文
     * @param userId 用户id
     * @param callback 接口回调
     */
    public final void postFriend(Context context,
        String userId, final ServiceCallBack < Object > callback) {
        // The URL comes from UserFriendResourceService.postAddFriend(userId), and null is passed
        // as the third argument of BaseDaoNet.post; a new adapter is created for every call.
        BaseDaoNet.post(context, UserFriendResourceService.postAddFriend(userId), null, new AjaxCallBack < String > () {
            @Override public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            // The HTTP status code is only logged; the caller always receives 2009 with the show
            // and detail messages unchanged, so different transport failures look alike to it.
            @Override public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage
                    + ", detailMessage == " + detailMessage);

                if (callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            // The statusCode is ignored here, and the whole parse sits inside the null check, so
            // without a callback the body is never parsed.
            @Override public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        JsonNode node = JsonUtil.json2node(t);
                        Response < Object > responseObj = JsonUtil
                            .node2pojo(node, new TypeReference < Response < Object >> () { });
                        // Only error code 0 counts as success; for example, an envelope with code
                        // 5 becomes onFailed(5, serverMessage, "") with an empty detail message.
                        switch (responseObj.getErrorCode()) {
                            case 0:
                                callback.onSuccess(responseObj.getResult());
                                break;

                            default:
                                callback.onFailed(responseObj.getErrorCode(),
                                    responseObj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析添加好友接口结果失败", "");
                        // Returning here skips the log line below, so that line appears only for
                        // bodies that parsed.
                        return;
                    }

                    // The log line runs after both the success and the server-error branches, so
                    // it means the body parsed, not that the friend was added.
                    LogUtil.d("解析添加好友接口成功");
                }
            }

            @Override public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 删除好友。
     *
     * @param context 上下文
     * @param userId 用户id
     * @param callback 接口回调
     */
    public final void deleteFriend(Context context,
        String userId, final ServiceCallBack < Object > callback) {
        // Mirrors postFriend, but issues a DELETE to the URL built by
        // UserFriendResourceService.deleteFriend(userId).
        BaseDaoNet.delete(context, UserFriendResourceService.deleteFriend(userId), null, new AjaxCallBack < String > () {
            @Override public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            // As in postFriend, every transport failure is reported to the caller as 2009.
            @Override public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage
                    + ", detailMessage == " + detailMessage);

                if (callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // With Object as the result type, the caller receives whatever Jackson
                        // builds for an untyped value, such as a map, a list, a scalar or null.
                        JsonNode node = JsonUtil.json2node(t);
                        Response < Object > responseObj = JsonUtil
                            .node2pojo(node, new TypeReference < Response < Object >> () { });
                        switch (responseObj.getErrorCode()) {
                            case 0:
                                callback.onSuccess(responseObj.getResult());
                                break;

                            default:
                                callback.onFailed(responseObj.getErrorCode(),
                                    responseObj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The fixed message is for display; the exception itself goes only to the
                        // error log above.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析删除好友接口结果失败", "");
                        return;
                    }

                    LogUtil.d("解析删除好友接口成功");
                }
            }

            @Override public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 获取我关注的用户列表接口。
     *
     * @param context 上下文
     * @param callback 接口回调
     */
    public final void getFollowing(Context context, final ServiceCallBack < UserFriendListResult > callback) {
        // The fixed USER_FOLLOWING URL is used with no parameters, so this is the list of users
        // the current account follows.
        BaseDaoNet.get(context, UserFriendResourceService.USER_FOLLOWING, null, new AjaxCallBack < String > () {
            @Override public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            // The real status code survives only in this debug log; callers see 2009.
            @Override public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage
                    + ", detailMessage == " + detailMessage);

                if (callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        JsonNode node = JsonUtil.json2node(t);
                        // The anonymous TypeReference subclass keeps the generic argument at
                        // runtime, so Jackson binds the result to UserFriendListResult instead of
                        // a map.
                        Response < UserFriendListResult > responseObj = JsonUtil
                            .node2pojo(node, new TypeReference < Response < UserFriendListResult >> () { });
                        // On code 0 the result may still be null if the envelope carries none; it
                        // is passed to onSuccess as is.
                        switch (responseObj.getErrorCode()) {
                            case 0:
                                callback.onSuccess(responseObj.getResult());
                                break;

                            default:
                                callback.onFailed(responseObj.getErrorCode(),
                                    responseObj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析获取我关注的用户列表接口接口结果失败", "");
                        return;
                    }

                    LogUtil.d("解析获取我关注的用户列表接口接口成功");
                }
            }

            @Override public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 获取关注我的用户列表接口。
     *
     * @param context 上下文
     * @param callback 接口回调
     */
    public final void getFollowed(Context context, final ServiceCallBack < UserFriendListResult > callback) {
        // Mirrors getFollowing, but uses the USER_FOLLOWED URL, the list of users who follow the
        // current account.
        BaseDaoNet.get(context, UserFriendResourceService.USER_FOLLOWED, null, new AjaxCallBack < String > () {
            @Override public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            // The same 2009 mapping applies, so callers cannot tell this failure apart from the
            // other three requests' failures by code.
            @Override public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage
                    + ", detailMessage == " + detailMessage);

                if (callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        JsonNode node = JsonUtil.json2node(t);
                        Response < UserFriendListResult > responseObj = JsonUtil
                            .node2pojo(node, new TypeReference < Response < UserFriendListResult >> () { });
                        // Any non-zero code, including negative ones, goes to onFailed with the
                        // server's message.
                        switch (responseObj.getErrorCode()) {
                            case 0:
                                callback.onSuccess(responseObj.getResult());
                                break;

                            default:
                                callback.onFailed(responseObj.getErrorCode(),
                                    responseObj.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // A parse failure reports SERVICE_LAYER_ERROR, inherited from BaseService,
                        // instead of 2009, which separates client-side parse errors from transport
                        // errors.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析获取关注我的用户列表接口接口结果失败", "");
                        return;
                    }

                    LogUtil.d("解析获取关注我的用户列表接口接口成功");
                }
            }

            // Cancellation is forwarded without logging, unlike failures.
            @Override public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
