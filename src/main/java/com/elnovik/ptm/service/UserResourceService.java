/*
 * Wraps the user account HTTP calls. Each method sends a request through BaseDaoNet and turns the
 * raw string reply into ServiceCallBack events. The two login methods each carry their own
 * AjaxCallBack, which relays start, progress, failure and cancel, parses the body into a
 * Response<UserInfo> and branches on its error code. getSystemTime hands the same work to
 * ResponseCallBack. The Context-free overloads at the end only build arguments and forward them to
 * inherited overloads with a null context.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.elnovik.ptm.service.v1.GeneratedUserResourceService;
import com.elnovik.ptm.bean.userresource.SystemTimeResult;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * User业务逻辑
 *
 */
public class UserResourceService extends GeneratedUserResourceService {

    /**
     * 新注册并登录接口v2
     *
     * @param map 数据
     * @param callBack 回调接口
     */
    public void postUserRegisterAndLoginNewV2(Map<String, String> map,
                                              final ServiceCallBack<UserInfo> callBack) {
        LogUtil.d("postUserRegisterAndLoginNewV2()");
        // only the keys are logged, the values may hold credentials
        LogUtil.d("map == " + (map == null ? null : map.keySet()));
        // Posts the caller's map unchanged to the register-and-login endpoint; all reporting of
        // the outcome happens in the anonymous callback below.
        BaseDaoNet.post(Contact.USER_REGISTER_AND_LOGIN_NEWV2, map,
                new AjaxCallBack<String>() {
                    @Override
                    public void onStart() {
                        // Each relay checks callBack for null, so a caller may pass null: the
                        // request is still sent and every event is dropped.
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void
                    onFailed(int statusCode, String showMessage, String detailMessage) {
                        if (callBack != null) {
                            // Transport failures are reported under the fixed code 2009; the
                            // statusCode from the network layer is not passed on, only the two
                            // messages.
                            callBack.onFailed(2009,
                                    showMessage, detailMessage);
                        }
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        if (callBack != null) {
                            callBack.onLoading(count, current);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String t) {
                        LogUtil.d("新注册并登录返回的字符串:" + t);
                        if (callBack != null) {
                            try {
                                // Parse errors, a null Response when its error code is read, and
                                // exceptions thrown by the caller's own onSuccess or onFailed all
                                // land in the catch below. There they become code 2008, so no
                                // exception leaves this callback.
                                Response<UserInfo> result = BaseService.json2HttpContentResult(t,
                                        new TypeReference<Response<UserInfo>>() {
                                        });
                                // An errorCode of 0 hands the decoded UserInfo to onSuccess; any
                                // other value goes to onFailed with the server's errorMessage and
                                // an empty detail message.
                                switch (result.getErrorCode()) {
                                    case 0:
                                        callBack.onSuccess(result.getResult());
                                        break;
                                    // 1001 has its own case but makes the same call the default
                                    // branch would.
                                    case 1001:
                                        callBack.onFailed(
                                                1001,
                                                result.getErrorMessage(), "");
                                        break;
                                    default:
                                        callBack.onFailed(result.getErrorCode(),
                                                result.getErrorMessage(), "");
                                        break;
                                }
                            } catch (Exception e) {
                                LogUtil.e(e.getMessage(), e);
                                callBack.onFailed(
                                        2008,
                                        "解析新注册并登录接口结果失败", "");
                            }
                        }
                    }

                    public void onCancel() {
                        if (callBack != null) {
                            callBack.onCancel();
                        }
                    }
                });

    }

    /**
     * 第三方登陆
     */
    public void postLoginAccountThirdParty(Map<String, String> map,
                                           final ServiceCallBack<UserInfo> callBack) {
        LogUtil.d("postLoginAccountThirdParty()");
        // Same flow as the register-and-login call: the map is posted unchanged, transport
        // failures become 2009 and parse failures 2008. A reply with errorCode 0 yields the
        // UserInfo, and any other code is passed through with the server's message.
        BaseDaoNet.post(Contact.USER_LOGIN_ACCOUNT_THIRD_PARTY, map, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                if (callBack != null) {
                    callBack.onFailed(2009,
                            showMessage,
                            detailMessage);
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callBack != null) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("第三方登陆接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        Response<UserInfo> result = BaseService.json2HttpContentResult(t,
                                new TypeReference<Response<UserInfo>>() {
                                });
                        switch (result.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(result.getResult());
                                break;
                            case 1001:
                                callBack.onFailed(1001,
                                        result.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(),
                                        "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(2008,
                                "解析第三方登陆接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });

    }

    /**
     * 服务器时间（GET，无参数）。
     */
    public void getSystemTime(final ServiceCallBack<SystemTimeResult> callBack) {
        // Sends a GET with no parameters. The ResponseCallBack gets the Response<SystemTimeResult>
        // type and a label for its messages, and does the parsing and relaying that the login
        // methods spell out inline.
        BaseDaoNet.get(Contact.SYSTEM_TIME, null, new ResponseCallBack<SystemTimeResult>(callBack,
                new TypeReference<Response<SystemTimeResult>>() {
                }, "获取服务器时间"));
    }

    /*
     * The forms below take no Context (screens call them so); each sends the same request with
     * a null context, as EaseUserHelper and OrderInfoUpdater already do.
     */

    public final void postUserGetVerifyCode(String userName, final ServiceCallBack<Object> callback) {
        // The (Context) cast is needed. A bare null as the first argument would also fit the
        // (String, String, ServiceCallBack) overload below, so the call would be ambiguous and
        // would not compile.
        postUserGetVerifyCode((Context) null, userName, callback);
    }

    /**
     * type is the purpose of the code (VerifyCodeConstant: "1" register, "2" reset password,
     * "3" bind phone); a null value leaves the key out.
     */
    public final void postUserGetVerifyCode(String userName, String type, final ServiceCallBack<Object> callback) {
        // Only non-null values become keys. For example, userName "a" with type null yields a map
        // holding just userName, so the request carries no type field.
        Map<String, String> params = new HashMap<String, String>();
        if (userName != null) {
            params.put("userName", userName);
        }
        if (type != null) {
            params.put("type", type);
        }
        // The null here is the context; the overload is chosen by the Map type of the second
        // argument.
        postUserGetVerifyCode(null, params, callback);
    }

    public final void postForgetPassword(String userName, String pwd, String code, final ServiceCallBack<Object> callback) {
        // Forwards all three strings to the inherited overload with a null context.
        postForgetPassword(null, userName, pwd, code, callback);
    }

}
