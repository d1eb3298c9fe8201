/*
 * Wraps two configuration calls, a version and config check and a log upload, each sent through
 * BaseDaoNet with an anonymous AjaxCallBack that forwards events to a ServiceCallBack. A
 * status-200 body is mapped with JsonUtil. Other codes and parsing exceptions become onFailed. The
 * caller's onSuccess runs inside the try, so its exceptions are also reported as onFailed.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.config.CheckVersionResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.ConfigService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

public class GeneratedConfigService extends BaseService {

    /**
     * 当客户端首次登陆，或者每隔1个小时，或者收到系统推送消息的时候，都需要通过这个接口获取一些系统的配置参数
     */
    public final void getCheckVersion(Context context, final ServiceCallBack<CheckVersionResult> callback) {
        // Each call hands one GET for ConfigService.CHECK_VERSION to BaseDaoNet with null params;
        // the schedule in the doc comment has to be kept by the callers, since this method has no
        // timer.
        BaseDaoNet.new_get(context, ConfigService.CHECK_VERSION, null, new AjaxCallBack<String>() {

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
            public void onFailed(int errorNo, String showMessage, String detailMessage) {
                // Transport failures are logged with all three values before being relayed to the
                // caller.
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(errorNo, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int code, String t) {
                if (callback != null) {
                    try {
                        switch (code) {
                            case 200:
                                TypeReference<CheckVersionResult> type = new TypeReference<CheckVersionResult>() {
                                };
                                // Maps the 200 body onto CheckVersionResult; a mismatch throws and
                                // is handled by the catch.
                                CheckVersionResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            default:
                                // For example, code 404 with body "gone" becomes onFailed(404,
                                // "gone", "").
                                callback.onFailed(code, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The long fixed message only reports that parsing failed; the exception
                        // itself goes to the log line above.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析当客户端首次登陆，或者每隔1个小时，或者收到系统推送消息的时候，都需要通过这个接口获取一些系统的配置参数接口结果失败", "");
                    }
                    LogUtil.d("解析当客户端首次登陆，或者每隔1个小时，或者收到系统推送消息的时候，都需要通过这个接口获取一些系统的配置参数接口成功");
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
     * 日志收集接口
     */
    public final void postLogStash(Context context, Map<String, Object> params, final ServiceCallBack<Object> callback) {
        // Posts the caller's params to ConfigService.LOG_STASH; the callback is typed Object
        // because no result bean is used.
        BaseDaoNet.new_post(context, ConfigService.LOG_STASH, params, new AjaxCallBack<String>() {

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
            public void onFailed(int errorNo, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(errorNo, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int code, String t) {
                if (callback != null) {
                    try {
                        switch (code) {
                            case 200:
                                // With Object as the target, the shape of the result depends on
                                // how JsonUtil maps an untyped node, so callers should not cast it
                                // to a fixed type.
                                TypeReference<Object> type = new TypeReference<Object>() {
                                };
                                Object result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                // Still inside the try, so a handler exception turns into a second
                                // report through onFailed.
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(code, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The reason for the failure is in the log only; the callback sees
                        // SERVICE_LAYER_ERROR.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析日志收集接口接口结果失败", "");
                    }
                    LogUtil.d("解析日志收集接口接口成功");
                }

            }

            // Cancellation reaches the caller unchanged, and nothing is logged for it.
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


}
