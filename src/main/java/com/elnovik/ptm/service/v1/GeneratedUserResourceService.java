/*
 * Sends four user-account form POSTs to addresses taken from UserResourceService and turns each
 * reply into ServiceCallBack events. Each operation has two overloads: the field overload copies
 * its non-null arguments into a string map and delegates, and the map overload calls
 * BaseDaoNet.post with an AjaxCallBack adapter. The adapter relays start, loading and cancel
 * unchanged and reports transport failures under the fixed code 2009. On success it parses the
 * body as a Response envelope whose errorCode picks success or failure, and a parse error maps to
 * SERVICE_LAYER_ERROR from BaseService. A null callBack still sends the request but drops every
 * event.
 */
package com.elnovik.ptm.service.v1;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v1.UserResourceService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so each call is independent; the four map overloads repeat the same adapter and
 * differ only in URL constant, result type and log text.
 */
public class GeneratedUserResourceService extends BaseService {
    /**
     * 获取验证码
     *
     * @param context  上下文环境
     * @param userName 用户名
     */
    public final void postUserGetVerifyCode(Context context, String userName, final ServiceCallBack<Object> callBack) {
        Map<String, String> params = new HashMap<>();

        // Null arguments are left out rather than sent as empty values, so calling with a null
        // userName posts an empty map.
        if (userName != null) params.put("userName", userName);

        // Delegates so that both overloads share one request path; callers that need extra
        // parameters can call the map overload directly.
        postUserGetVerifyCode(context, params, callBack);
    }

    /**
     * 获取验证码
     *
     * @param context  上下文环境
     * @param params   请求参数
     */
    public final void postUserGetVerifyCode(Context context, Map<String, String> params, final ServiceCallBack<Object> callBack) {

        // Every outcome of the request arrives through the adapter methods below, which forward to
        // callBack only when it is non-null.
        BaseDaoNet.post(context, UserResourceService.USER_GET_VERIFY_CODE, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    // Start and progress counts reach the caller exactly as BaseDaoNet reports
                    // them, with no change.
                    callBack.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (null != callBack) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                // The transport's own status code is logged here because it is not passed on to
                // the caller.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callBack) {
                    // The caller sees 2009 whatever statusCode the transport reported, while both
                    // message strings pass through unchanged.
                    callBack.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String json) {
                if (null != callBack) {
                    Response<Object> result;
                    try {
                        // The body is read into a tree and then bound to Response<Object>, so the
                        // result field stays a generic Jackson value (map, list, string or number)
                        // rather than a specific bean.
                        result = JsonUtil.node2pojo(JsonUtil.json2node(json), new TypeReference<Response<Object>>() {
                        });
                        // The HTTP statusCode is ignored here and only the envelope's errorCode
                        // decides the outcome, so a body with errorCode 0 calls onSuccess with its
                        // result field.
                        switch (result.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(result.getResult());
                                break;
                            default:
                                // Any nonzero code, for example 5, reaches the caller as
                                // onFailed(5, errorMessage, "") with an empty detail string.
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Catches malformed JSON and also any exception thrown by the caller's own
                        // onSuccess or onFailed, since both run inside the try.
                        callBack.onFailed(SERVICE_LAYER_ERROR,
                                "解析获取验证码接口结果失败", "");
                        // Returning here keeps the success log below from running after a failure.
                        return;
                    }
                    LogUtil.d("解析获取验证码接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (null != callBack) {
                    // Cancellation is forwarded as its own event; this adapter calls neither
                    // onSuccess nor onFailed after it.
                    callBack.onCancel();
                }
            }

        });
    }

    /**
     * 忘记密码
     *
     * @param context  上下文环境
     * @param userName 用户名
     * @param pwd      用户密码
     * @param code     验证码
     */
    public final void postForgetPassword(Context context, String userName, String pwd, String code, final ServiceCallBack<Object> callBack) {
        // Same pattern with three fields: postForgetPassword(ctx, "a", null, "1234") posts
        // {userName=a, code=1234} with no pwd key at all.
        Map<String, String> params = new HashMap<>();

        if (userName != null) params.put("userName", userName);
        if (pwd != null) params.put("pwd", pwd);
        if (code != null) params.put("code", code);

        postForgetPassword(context, params, callBack);
    }

    /**
     * 忘记密码
     *
     * @param context  上下文环境
     * @param params   请求参数
     */
    public final void postForgetPassword(Context context, Map<String, String> params, final ServiceCallBack<Object> callBack) {

        // Apart from the URL constant and log texts, this adapter matches the one in
        // postUserGetVerifyCode.
        BaseDaoNet.post(context, UserResourceService.USER_FORGET_PASSWORD, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (null != callBack) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callBack) {
                    // As in the other operations, the transport status is replaced by 2009.
                    callBack.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String json) {
                if (null != callBack) {
                    Response<Object> result;
                    try {
                        result = JsonUtil.node2pojo(JsonUtil.json2node(json), new TypeReference<Response<Object>>() {
                        });
                        switch (result.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(result.getResult());
                                break;
                            default:
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The failure text differs per operation, so the caller's message shows
                        // which reply could not be parsed.
                        callBack.onFailed(SERVICE_LAYER_ERROR,
                                "解析忘记密码接口接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析忘记密码接口接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (null != callBack) {
                    callBack.onCancel();
                }
            }

        });
    }

    /**
     * 注册并且登录新版本2
     *
     * @param context  上下文环境
     * @param userName 用户名
     * @param code     验证码
     */
    public final void postregistAndLoginNewV2(Context context, String userName, String code, final ServiceCallBack<UserInfo> callBack) {
        // Only userName and code are sent, and either key is absent when its argument is null.
        Map<String, String> params = new HashMap<>();

        if (userName != null) params.put("userName", userName);
        if (code != null) params.put("code", code);

        postregistAndLoginNewV2(context, params, callBack);
    }

    /**
     * 注册并且登录新版本2
     *
     * @param context  上下文环境
     * @param params   请求参数
     */
    public final void postregistAndLoginNewV2(Context context, Map<String, String> params, final ServiceCallBack<UserInfo> callBack) {

        // This adapter binds the envelope to Response<UserInfo>, so a successful reply hands the
        // caller a typed UserInfo instead of a generic value.
        BaseDaoNet.post(context, UserResourceService.USER_REGISTER_AND_LOGIN_NEWV2, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (null != callBack) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callBack) {
                    callBack.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String json) {
                if (null != callBack) {
                    Response<UserInfo> result;
                    try {
                        result = JsonUtil.node2pojo(JsonUtil.json2node(json), new TypeReference<Response<UserInfo>>() {
                        });
                        switch (result.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(result.getResult());
                                break;
                            default:
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(SERVICE_LAYER_ERROR,
                                "解析登录接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析登录接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (null != callBack) {
                    callBack.onCancel();
                }
            }

        });
    }

    /**
     * 登录账号第三方
     *
     * @param context      上下文环境
     * @param accessToken  第三方访问令牌
     * @param openId       第三方用户标识
     * @param thirdParty   第三方平台
     */
    public final void postLoginAccountThirdParty(Context context, String accessToken, String openId, String thirdParty, final ServiceCallBack<UserInfo> callBack) {
        // Each of the three fields is optional here, so the map reaching the server may hold any
        // subset of accessToken, openId and thirdParty.
        Map<String, String> params = new HashMap<>();

        if (accessToken != null) params.put("accessToken", accessToken);
        if (openId != null) params.put("openId", openId);
        if (thirdParty != null) params.put("thirdParty", thirdParty);

        postLoginAccountThirdParty(context, params, callBack);
    }

    /**
     * 登录账号第三方
     *
     * @param context  上下文环境
     * @param params   请求参数
     */
    public final void postLoginAccountThirdParty(Context context, Map<String, String> params, final ServiceCallBack<UserInfo> callBack) {

        // Shares the UserInfo binding of postregistAndLoginNewV2; only the URL and the log texts
        // differ.
        BaseDaoNet.post(context, UserResourceService.USER_LOGIN_ACCOUNT_THIRD_PARTY, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (null != callBack) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callBack) {
                    callBack.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String json) {
                if (null != callBack) {
                    Response<UserInfo> result;
                    try {
                        result = JsonUtil.node2pojo(JsonUtil.json2node(json), new TypeReference<Response<UserInfo>>() {
                        });
                        switch (result.getErrorCode()) {
                            case 0:
                                // errorCode 0 delivers the UserInfo; any other code fails with the
                                // server's message, as in the other three adapters.
                                callBack.onSuccess(result.getResult());
                                break;
                            default:
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(SERVICE_LAYER_ERROR,
                                "解析接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (null != callBack) {
                    callBack.onCancel();
                }
            }

        });
    }

}
