/*
 * Wraps the account endpoints: picture add, update and delete, withdrawal, profile update and
 * lookup, and phone binding. Each operation comes as two overloads: the first copies its non-null
 * arguments into a string map and delegates to the second. The second sends that map through
 * BaseDaoNet with the verb and AccountService URL constant for that endpoint, and relays the
 * request's events to the caller's ServiceCallBack. A reply is parsed into Response<T>: error code
 * 0 delivers the payload to onSuccess, and any other code goes to onFailed. Transport failures
 * become code 2009 and parse failures become SERVICE_LAYER_ERROR. No state is kept between calls.
 */
package com.elnovik.ptm.service.v1;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.account.UserPicture;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v1.AccountService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class GeneratedAccountService extends BaseService {

    /**
     * 添加图片接口。<br>
     *
     * @param userId 用户的ID
     * @param picture 图片
     * @param callback 图片信息回调
     */
	public final void postAccountPictureAdd(Context context, String userId, String picture,
            final ServiceCallBack<UserPicture> callback) {
        // A new map is built for every call, so two requests never share parameters.
        Map<String, String> params = new HashMap<String, String>();
        // Null arguments are left out of the request rather than sent, while an empty string is
        // still sent as an empty value. With both arguments null the map is empty.
        if (userId != null) {
            params.put("userId", userId);
        }
        if (picture != null) {
            params.put("picture", picture);
        }
        // Delegates to the public map overload, which callers can also use directly to send keys
        // this method does not name.
        postAccountPictureAdd(context, params, callback);
    }

    /**
     * Each relayed event below first checks that callback is non-null. A null callback still fires
     * the POST, but every outcome is dropped.
     */
    public final void postAccountPictureAdd(Context context, Map<String, String> params, final ServiceCallBack<UserPicture> callback) {
        BaseDaoNet.post(context, AccountService.ACCOUNT_PICTURE_ADD, params, new AjaxCallBack<String>() {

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
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                // The transport statusCode appears only in this log line.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == "
                        + detailMessage);
                if (callback != null) {
                    // The caller always receives the fixed code 2009 here, not statusCode.
                    // showMessage and detailMessage pass through unchanged.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // With no callback the body is not parsed at all, so a malformed reply then goes
                // unnoticed.
                if (callback != null) {
                    try {
                        // The anonymous TypeReference subclass keeps the generic argument
                        // UserPicture available at runtime, so the result field is mapped to that
                        // class rather than to an untyped structure.
                        Response<UserPicture> result = JsonUtil.node2pojo(JsonUtil.json2node(content),
                        new TypeReference<Response<UserPicture>>() {
                        });
                        // Only error code 0 counts as success. For example, a body with code 5
                        // reaches onFailed(5, errorMessage, ""), and its result is never read.
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                // Server-side errors carry an empty detail message; only the
                                // server's own message is passed on.
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        // Control lands here on malformed JSON and on a null parsed response. It
                        // also lands here on any exception thrown by the caller's own onSuccess or
                        // onFailed, since those run inside the try. A caller can therefore get
                        // onFailed after its onSuccess has already run.
                        LogUtil.e(e.getMessage(), e);
                        // Reported with SERVICE_LAYER_ERROR (-2) and a fixed message naming this
                        // endpoint, with an empty detail message.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析添加照片接口结果失败", "");
                        // The early return keeps the success log below from being written after a
                        // parse failure.
                        return;
                    }
                    // This line is also reached when the server returned a non-zero code, since it
                    // marks only that parsing and dispatch finished.
                    LogUtil.d("解析添加照片接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancellation is forwarded as is, without logging.
                    callback.onCancel();
                }
            }

        });
    }

    /**
     * 用户提现数据。<br>
     *
     * @param realName 用户真实姓名
     * @param amount 提现金额
     * @param alipayAccount 提现账户（支付宝账号）
     * @param mobile 用户电话号码
     * @param callback 回调
     */
	public final void postAccountWithDraw(Context context, String realName, String amount, String alipayAccount, String mobile, final ServiceCallBack<Object> callback) {
        // amount is sent exactly as the caller formats it, with no numeric check here. Each of the
        // four fields is omitted when null.
        Map<String, String> params = new HashMap<String, String>();
        if (realName != null) {
            params.put("realName", realName);
        }
        if (amount != null) {
            params.put("amount", amount);
        }
        if (alipayAccount != null) {
            params.put("alipayAccount", alipayAccount);
        }
        if (mobile != null) {
            params.put("mobile", mobile);
        }
        // The named arguments map to the keys realName, amount, alipayAccount and mobile.
        postAccountWithDraw(context, params, callback);
    }

    /**
     * POSTs to ACCOUNT_WITHDRAW. The callback is typed Object because the reply payload is not
     * mapped to any bean.
     */
    public final void postAccountWithDraw(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        BaseDaoNet.post(context, AccountService.ACCOUNT_WITHDRAW, params, new AjaxCallBack<String>() {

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
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == "
                        + detailMessage);
                if (callback != null) {
                    // As with the other endpoints, the transport status is replaced by 2009 for
                    // the caller.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (callback != null) {
                    try {
                        // Response<Object> leaves result as whatever generic structure the JSON
                        // payload maps to, which may be a map, a list, a scalar or null.
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(content),
                        new TypeReference<Response<Object>>() {
                        });
                        // Zero hands that untyped payload to onSuccess. Any other code goes to
                        // onFailed with the server's message.
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures, and exceptions thrown from the caller's handlers above,
                        // are reported under this withdrawal-specific message.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析提现数据提交接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析提现数据提交接口成功");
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
     * 修改用户信息。<br>
     *
     * @param photoUrl 头像
     * @param nickName 昵称
     * @param sex 用户性别
     * @param signature 个人签名
     * @param callback 回调
     */
	public final void putUserInfo(Context context, String photoUrl, String nickName,
            String sex, String signature, final ServiceCallBack<Object> callback) {
        // Only non-null fields become keys, so a caller that changes just nickName passes null for
        // the others and sends a single key.
        Map<String, String> params = new HashMap<String, String>();
        if (photoUrl != null) {
            params.put("photoUrl", photoUrl);
        }
        if (nickName != null) {
            params.put("nickName", nickName);
        }
        if (sex != null) {
            params.put("sex", sex);
        }
        if (signature != null) {
            params.put("signature", signature);
        }
        // All four field names match the keys the map overload forwards unchanged.
        putUserInfo(context, params, callback);
    }

    /**
     * Uses BaseDaoNet.put rather than post, aimed at ACCOUNT_UPDATE. Event relaying matches the
     * POST endpoints.
     */
    public final void putUserInfo(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        BaseDaoNet.put(context, AccountService.ACCOUNT_UPDATE, params, new AjaxCallBack<String>() {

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
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == "
                        + detailMessage);
                if (callback != null) {
                    // Profile update failures at the transport level also arrive as 2009.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (callback != null) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(content),
                        new TypeReference<Response<Object>>() {
                        });
                        // A non-zero code here reports the server's reason for rejecting the
                        // update.
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // This message distinguishes a failed profile-update parse in the logs and
                        // for the caller.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析更新用户信息接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析更新用户信息接口成功");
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
     * 更新图片相关信息。<br>
     *
     * @param userId 用户ID
     * @param picture 图片
     * @param pictureId 图片ID
     * @param callback 回调
     */
	public final void putAccountPictureUpdate(Context context, String userId, String picture, String pictureId, final ServiceCallBack<Object> callback) {
        // Three optional keys: userId, picture and pictureId. Any null one is simply absent from
        // the PUT.
        Map<String, String> params = new HashMap<String, String>();
        if (userId != null) {
            params.put("userId", userId);
        }
        if (picture != null) {
            params.put("picture", picture);
        }
        if (pictureId != null) {
            params.put("pictureId", pictureId);
        }
        putAccountPictureUpdate(context, params, callback);
    }

    /**
     * PUTs to ACCOUNT_PICTURE_UPDATE. The payload is untyped, so success usually just signals
     * completion.
     */
    public final void putAccountPictureUpdate(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        BaseDaoNet.put(context, AccountService.ACCOUNT_PICTURE_UPDATE, params, new AjaxCallBack<String>() {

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
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == "
                        + detailMessage);
                if (callback != null) {
                    // The same fixed 2009 replaces whatever status the picture-update request
                    // failed with.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (callback != null) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(content),
                        new TypeReference<Response<Object>>() {
                        });
                        // Code 0 means the picture update succeeded. Otherwise the server's code
                        // and message reach the caller.
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The exception is logged above with its stack trace. The caller sees only
                        // the code and this fixed text.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析修改照片信息接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析修改照片信息接口成功");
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
     * 修改绑定的电话或者直接绑定电话。<br>
     *
     * @param phone 电话号码
     * @param code 验证码
     * @param callback 回调
     */
	public final void putPutBindPhone(Context context, String phone, String code, final ServiceCallBack<Object> callback) {
        // phone and code are both optional here. Sending a phone without a code is left for the
        // server to accept or reject.
        Map<String, String> params = new HashMap<String, String>();
        if (phone != null) {
            params.put("phone", phone);
        }
        if (code != null) {
            params.put("code", code);
        }
        putPutBindPhone(context, params, callback);
    }

    /**
     * PUTs to the URL constant PUT_BING_PHONE, named as it stands.
     */
    public final void putPutBindPhone(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        BaseDaoNet.put(context, AccountService.PUT_BING_PHONE, params, new AjaxCallBack<String>() {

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
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == "
                        + detailMessage);
                if (callback != null) {
                    // Both messages are relayed unchanged alongside the constant code.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (callback != null) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(content),
                        new TypeReference<Response<Object>>() {
                        });
                        // Zero confirms the binding. Any other value comes straight from the
                        // server.
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The fixed message names the binding endpoint so parse failures can be
                        // told apart from other endpoints' failures.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析修改绑定的电话或者直接绑定电话接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析修改绑定的电话或者直接绑定电话接口成功");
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
     * 根据pictureId删除图片。<br>
     *
     * @param userId 用户的ID
     * @param pictureId 图片的ID
     * @param callback 回调
     */
	public final void deleteAccountPicture(Context context, String userId, String pictureId, final ServiceCallBack<Object> callback) {
        // Both identifiers are optional. A call with only pictureId sends a one-key map.
        Map<String, String> params = new HashMap<String, String>();
        if (userId != null) {
            params.put("userId", userId);
        }
        if (pictureId != null) {
            params.put("pictureId", pictureId);
        }
        deleteAccountPicture(context, params, callback);
    }

    /**
     * Sends the map with BaseDaoNet.delete to ACCOUNT_PICTURE_DELETE. How the parameters are
     * placed on a DELETE is left to BaseDaoNet.
     */
    public final void deleteAccountPicture(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        BaseDaoNet.delete(context, AccountService.ACCOUNT_PICTURE_DELETE, params, new AjaxCallBack<String>() {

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
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == "
                        + detailMessage);
                if (callback != null) {
                    // Deletion failures during transport also surface as 2009.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (callback != null) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(content),
                        new TypeReference<Response<Object>>() {
                        });
                        // A non-zero code, for example when the server refuses the deletion, is
                        // passed through with its message.
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The parse-failure message here is specific to deletion.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析删除照片信息接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析删除照片信息接口成功");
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
     * 根据用户ID查询个人信息。<br>
     *
     * @param userId 用户ID
     * @param callback 回调
     */
	public final void getUserProfile(Context context, String userId, final ServiceCallBack<UserInfo> callback) {
        // With a null userId the map stays empty and the GET is sent with no parameters.
        Map<String, String> params = new HashMap<String, String>();
        if (userId != null) {
            params.put("userId", userId);
        }
        getUserProfile(context, params, callback);
    }

    /**
     * The only read endpoint here: it GETs GET_USER_PROFILE, and its callback is typed with
     * UserInfo rather than Object.
     */
    public final void getUserProfile(Context context, Map<String, String> params, final ServiceCallBack<UserInfo> callback) {
        BaseDaoNet.get(context, AccountService.GET_USER_PROFILE, params, new AjaxCallBack<String>() {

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
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == "
                        + detailMessage);
                if (callback != null) {
                    // As elsewhere, 2009 reaches the caller while the real status is only logged.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (callback != null) {
                    try {
                        // The TypeReference names UserInfo, so a successful reply's result arrives
                        // already mapped to that bean.
                        Response<UserInfo> result = JsonUtil.node2pojo(JsonUtil.json2node(content),
                        new TypeReference<Response<UserInfo>>() {
                        });
                        // Code 0 passes the parsed UserInfo to onSuccess, or null if the reply's
                        // result is absent.
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Under SERVICE_LAYER_ERROR, this message identifies the profile lookup.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析查询个人信息接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析查询个人信息接口成功");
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

}
