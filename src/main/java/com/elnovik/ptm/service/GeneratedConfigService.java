/*
 * Wraps two configuration endpoints, fetching the check-version settings and posting log data,
 * using the BaseDaoNet new_get and new_post requests. Unlike the envelope-based chat-list calls,
 * the success path switches on the HTTP status itself. A 200 body is parsed directly into the
 * target type with no Response wrapper, any other status is reported as a failure carrying the raw
 * body, and transport failures pass their status code through unchanged.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.config.CheckVersionResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v2.ConfigService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/** 
 * 应用程序配置相关接口 
 */  
public class GeneratedConfigService extends BaseService {  
   /** 
     * 当客户端首次登陆，或者每隔1个小时，或者收到系统推送消息的时候，都需要通过这个接口获取一些系统的配置参数
     * <p>
     * HTTP状态码为200时解析为{@link CheckVersionResult}，否则以状态码和返回的字符串回调失败
     * @param context Context目标上下文对象
     * @param callback ServiceCallBack&lt;CheckVersionResult&gt;返回回调的结果是CheckVersionResult的接口实例对象，成功后要自己处理
     */
    public final void getCheckVersion(Context context, final ServiceCallBack<CheckVersionResult> callback) {
        // No request parameters are sent (null map). The URL is the fixed CHECK_VERSION constant.
        BaseDaoNet.new_get(context, ConfigService.CHECK_VERSION, null, new AjaxCallBack<String>() {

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
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);

                if (null != callback) {
                    // Unlike the chat-list calls, the original status code is passed through
                    // rather than replaced, so callers can tell failure kinds apart.
                    callback.onFailed(statusCode, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 当客户端首次登陆，或者每隔1个小时，或者收到系统推送消息的时候，都需要通过这个接口获取一些系统的配置参数接口返回的字符串:" + t);

                if (null != callback) {
                    try {
                        // Only exactly 200 counts as success. A 201 or 204 that reaches onSuccess
                        // is still reported through onFailed.
                        switch (statusCode) {
                            case 200:
                                // The body maps straight onto CheckVersionResult, since this
                                // endpoint's response has no errorCode envelope.
                                CheckVersionResult retValue = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<CheckVersionResult>() {
                                });
                                callback.onSuccess(retValue);
                                break;
                            default:
                                // The raw response body becomes showMessage. For example, a status
                                // of 204 with an empty body yields onFailed(204, "", "").
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The catch also encloses callback.onSuccess, so an exception thrown
                        // inside the caller's handler is reported here as -2 after onSuccess has
                        // already run.
                        callback.onFailed(-2, "解析当客户端首次登陆，或者每隔1个小时，或者收到系统推送消息的时候，都需要通过这个接口获取一些系统的配置参数接口结果失败", "");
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
     * 日志收集接口
     * <p>
     * HTTP状态码为200时解析为Object，否则以状态码和返回的字符串回调失败
     * @param context Context目标上下文对象
     * @param body Map&lt;String,Object&gt;类型的请求参数
     * @param callback ServiceCallBack&lt;Object&gt;返回回调的结果是Object的接口实例对象，成功后要自己处理
     */
    public final void postLogStash(Context context, Map<String, Object> body, final ServiceCallBack<Object> callback) {
        // Posts the caller's map as the body to the fixed LOG_STASH URL. The status handling
        // matches getCheckVersion.
        BaseDaoNet.new_post(context, ConfigService.LOG_STASH, body, new AjaxCallBack<String>() {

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
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);

                if (null != callback) {
                    callback.onFailed(statusCode, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 日志收集接口接口返回的字符串:" + t);

                if (null != callback) {
                    try {
                        switch (statusCode) {
                            case 200:
                                // The reply is parsed into a plain Object, so the callback
                                // receives an untyped value, and any 200 body that fails to parse
                                // still turns into -2.
                                Object retValue = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
                                });
                                callback.onSuccess(retValue);
                                break;
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析日志收集接口接口结果失败", "");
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
