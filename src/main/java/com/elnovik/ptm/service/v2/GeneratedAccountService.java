/*
 * Fetches one user's profile with a GET whose address AccountService.getUser builds from userId,
 * sending no extra parameters. Unlike the envelope-based v1 services, success here is judged by
 * HTTP status. Status 200 binds the whole body to UserInfoResult and passes it on, while any other
 * status delivered to onSuccess is reported as a failure carrying the raw body as its message.
 * Transport failures keep their original status code, and parse errors map to SERVICE_LAYER_ERROR.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.userresource.UserInfoResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.AccountService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

public class GeneratedAccountService extends BaseService {
    /**
     * 查看用户信息
     *
     * @param context  上下文环境
     * @param userId 用户id
     */
    public final void getUser(Context context, String userId, final ServiceCallBack<UserInfoResult> callBack) {

        // The userId is folded into the address by AccountService.getUser, so no parameter map is
        // passed.
        BaseDaoNet.new_get(context, AccountService.getUser(userId), null, new AjaxCallBack<String>() {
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
                    // The status is passed through unchanged, unlike the v1 services, which
                    // replace it with 2009.
                    callBack.onFailed(statusCode, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String json) {
                if (null != callBack) {
                    try {
                        switch (statusCode) {
                            case 200:
                                // There is no envelope here: the entire JSON body is bound to
                                // UserInfoResult.
                                UserInfoResult result = JsonUtil.node2pojo(JsonUtil.json2node(json), new TypeReference<UserInfoResult>() {
                                });
                                callBack.onSuccess(result);
                                break;
                            default:
                                // A reply with status 404 would reach the caller as onFailed(404,
                                // body, ""), so showMessage carries the raw server text rather
                                // than a prepared message.
                                callBack.onFailed(statusCode, json, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // This also catches exceptions thrown by the caller's own onSuccess, which
                        // runs inside the same try.
                        callBack.onFailed(SERVICE_LAYER_ERROR,
                                "解析查看用户信息接口结果失败", "");
                    }
                    LogUtil.d("解析查看用户信息接口成功");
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
