/*
 * Fetches the start-page picture data for a given app version and relays the request's lifecycle
 * to the caller's ServiceCallBack. The response is unwrapped from a Response envelope, whose error
 * code of 0 means success. Network failures are reported as 2009 and unparseable bodies as -2.
 * Each event is dropped when the callback is null.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.startPage.StartPageResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v1.StartPageService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

/**
 * 启动页服务
 */
public class GeneratedStartPageService extends BaseService {

    /**
     * 取得启动页图片以及超链接接口
     *
     * @param context
     * @param version 当前版本号
     * @param callback
     */
    public final void getStartPagePicture(Context context, String version, final ServiceCallBack<StartPageResult> callback) {
        // The version string is handed to StartPageService.getStartPagePicture to build the
        // request URL. No parameter map is sent, so the version is the only per-call input.
        BaseDaoNet.get(context, StartPageService.getStartPagePicture(version), null, new AjaxCallBack<String>() {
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
                    // Whatever errno the transport gives is replaced by 2009 before reaching the
                    // caller. Only the log line keeps the original value.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode
                        + ", 取得启动页图片以及超链接接口返回的字符串:" + t);
                if (null != callback) {
                    try {
                        // The body is read as a Response wrapper around StartPageResult. The
                        // anonymous TypeReference preserves the nested generic type for the
                        // conversion.
                        Response<StartPageResult> result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<StartPageResult>>() {
                        });
                        // Only error code 0 calls onSuccess, with the unwrapped result. A code
                        // such as 500 in the body becomes onFailed(500, errorMessage, "") even
                        // though the HTTP request itself succeeded.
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
                        // Malformed JSON, a missing envelope, or an exception from
                        // callback.onSuccess all land here as -2. Only the exception is logged.
                        callback.onFailed(-2, "解析取得启动页图片以及超链接接口结果失败", "");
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
