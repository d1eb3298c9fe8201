/*
 * Requests an upload token over GET and returns the decoded QiniuTokenResult through a
 * ServiceCallBack. The adapter logs and forwards lifecycle events. On success it parses a Response
 * envelope with JsonUtil and lets the envelope's errorCode decide the outcome; the HTTP status is
 * only logged. Transport failures surface as 2009 and parse errors as SERVICE_LAYER_ERROR.
 */
package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

public class QiniuService extends BaseService {

    /**
     * 获得token信息
     **/
    public final void getQiniuToken(final ServiceCallBack<QiniuTokenResult> callback) {
        final AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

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
                LogUtil.d("statusCode == " + statusCode + ", " + "showMessage == " + showMessage + ", " + "detailMessage == "
                        + detailMessage);
                if (callback != null) {
                    // Unlike the withdrawal service, this replaces the transport status with the
                    // fixed code 2009; the original status survives only in the log line above.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", " + "获得token信息接口返回的字符串:" + result);
                // The null check wraps the whole parse, so without a callback the token body is
                // logged but not decoded.
                if (callback != null) {
                    try {
                        Response<QiniuTokenResult> response = JsonUtil.node2pojo(JsonUtil.json2node(result),
                                new TypeReference<Response<QiniuTokenResult>>() {
                                });
                        switch (response.getErrorCode()) {
                            case 0:
                                // The whole result object is handed over rather than one of its
                                // fields, so a null result is passed on as null.
                                callback.onSuccess(response.getResult());
                                break;
                            default:
                                callback.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // This also catches exceptions thrown from the caller's onSuccess, in
                        // which case the caller then receives onFailed as well.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析获得token信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        BaseDaoNet.get(Contact.QINIU_GET_TOKEN, null, ajaxCallBack);
    }

}
