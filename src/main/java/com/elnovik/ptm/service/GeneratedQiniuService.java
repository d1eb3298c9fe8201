/*
 * Requests token information with a GET through BaseDaoNet and relays every stage of that request
 * to the caller's ServiceCallBack. The raw response text is parsed into a Response envelope. Its
 * error code decides between delivering the inner QiniuTokenResult and reporting a failure.
 * Transport failures and parse failures are each turned into one fixed code, and every relay is
 * skipped when the callback is null.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v1.QiniuService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

/**
 * 七牛服务
 */
public class GeneratedQiniuService extends BaseService {

    /**
     * 获得token信息
     *
     * @param context
     * @param callback
     */
    public final void getQiniuToken(Context context, final ServiceCallBack<QiniuTokenResult> callback) {
        // No parameter map is sent, so the request depends only on the
        // QiniuService.QINIU_GET_TOKEN constant. The anonymous AjaxCallBack is the only route back
        // to the caller.
        BaseDaoNet.get(context, QiniuService.QINIU_GET_TOKEN, null, new AjaxCallBack<String>() {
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
            public void onFailed(int errno, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errno
                        + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callback) {
                    // The transport's errno is only logged; the caller always receives 2009 here,
                    // with the show and detail messages passed through unchanged.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode
                        + ", 获得token信息接口返回的字符串:" + t);
                if (null != callback) {
                    try {
                        // Parsing runs in two steps, string to JSON tree and then tree to the
                        // generic Response type. The anonymous TypeReference subclass keeps the
                        // QiniuTokenResult type argument, which erasure would otherwise drop.
                        Response<QiniuTokenResult> result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<QiniuTokenResult>>() {
                        });
                        // An error code of 0 delivers the inner result. Any other code, for
                        // example 401, reaches onFailed(401, errorMessage, "") with an empty
                        // detail message.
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
                        // Any exception in the try block becomes code -2 with a fixed
                        // parse-failure message, and the raw text is not passed on. That includes
                        // one thrown by callback.onSuccess itself.
                        callback.onFailed(-2, "解析获得token信息接口结果失败", "");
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

}//class end
