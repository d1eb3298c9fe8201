/*
 * Wraps the evaluation endpoints that post a rating for a companion (two URL forms) or for a
 * player. Each method builds its URL from the identifiers through an EvaluationService helper,
 * posts the caller's map as the body with BaseDaoNet.new_post, and relays start, progress and
 * cancel unchanged. Outcomes are decided by HTTP status: exactly 200 parses the body into an
 * untyped Object, any other status fails with the raw body as the message, transport failures keep
 * their status code, and parse exceptions become -2.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v2.EvaluationService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/** 
 * 评价相关接口 
 */  
public class GeneratedEvaluationService extends BaseService {  
   /** 
     * 评价陪玩接口
     * <p>
     * HTTP状态码为200时解析为Object，否则以状态码和返回的字符串回调失败
     * @param context Context目标上下文对象
     * @param uid UserId
     * @param orderId OrderId
     * @param body Map&lt;String,Object&gt;类型的请求参数
     * @param callback ServiceCallBack&lt;Object&gt;返回回调的结果是Object的接口实例对象，成功后要自己处理
     */
    public final void postEvaluationImposter(Context context, String uid, String orderId, Map<String, Object> body, final ServiceCallBack<Object> callback) {
        // Both uid and orderId go into the URL through EvaluationService.evaluationImposter, while
        // the rating content travels in body. A null callback still sends the POST but silences
        // every outcome.
        BaseDaoNet.new_post(context, EvaluationService.evaluationImposter(uid, orderId), body, new AjaxCallBack<String>() {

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
                    // The transport's status code is forwarded as is, not mapped to a fixed code.
                    callback.onFailed(statusCode, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 评价陪玩接口返回的字符串:" + t);

                if (null != callback) {
                    try {
                        // The switch covers only 200, so any other status delivered to onSuccess
                        // falls to the default branch and is treated as a failure.
                        switch (statusCode) {
                            case 200:
                                // The typed result is Object, so callers receive whatever untyped
                                // value node2pojo yields and must inspect it themselves.
                                Object retValue = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
                                });
                                callback.onSuccess(retValue);
                                break;
                            default:
                                // The raw body serves as showMessage. For example, a 400 reply
                                // with body "bad" yields onFailed(400, "bad", "").
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // This catch also encloses the callback calls, so an exception thrown by
                        // the caller's onSuccess results in an extra onFailed(-2, ...).
                        callback.onFailed(-2, "解析评价陪玩接口结果失败", "");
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
     * 新版评价陪玩接口
     * <p>
     * HTTP状态码为200时解析为Object，否则以状态码和返回的字符串回调失败
     * @param context Context目标上下文对象
     * @param orderId OrderId
     * @param body Map&lt;String,Object&gt;类型的请求参数
     * @param callback ServiceCallBack&lt;Object&gt;返回回调的结果是Object的接口实例对象，成功后要自己处理
     */
    public final void postEvaluationImposter2(Context context, String orderId, Map<String, Object> body, final ServiceCallBack<Object> callback) {
        // Only orderId goes into the URL here, built by EvaluationService.evaluationImposter2.
        // Apart from the URL, the flow is identical to postEvaluationImposter.
        BaseDaoNet.new_post(context, EvaluationService.evaluationImposter2(orderId), body, new AjaxCallBack<String>() {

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
                LogUtil.d("statusCode == " + statusCode + ", 新版评价陪玩接口返回的字符串:" + t);

                if (null != callback) {
                    try {
                        switch (statusCode) {
                            case 200:
                                // Same untyped parsing as the other evaluation calls; only a 200
                                // status reaches this branch.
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
                        callback.onFailed(-2, "解析新版评价陪玩接口结果失败", "");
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
     * 评价玩家接口
     * <p>
     * HTTP状态码为200时解析为Object，否则以状态码和返回的字符串回调失败
     * @param context Context目标上下文对象
     * @param uid UserId
     * @param orderId OrderId
     * @param body Map&lt;String,Object&gt;类型的请求参数
     * @param callback ServiceCallBack&lt;Object&gt;返回回调的结果是Object的接口实例对象，成功后要自己处理
     */
    public final void postEvaluationUser(Context context, String uid, String orderId, Map<String, Object> body, final ServiceCallBack<Object> callback) {
        // Targets the player URL built by EvaluationService.evaluationUser from uid and orderId.
        // Parameter and callback handling mirror postEvaluationImposter.
        BaseDaoNet.new_post(context, EvaluationService.evaluationUser(uid, orderId), body, new AjaxCallBack<String>() {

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
                LogUtil.d("statusCode == " + statusCode + ", 评价玩家接口返回的字符串:" + t);

                if (null != callback) {
                    try {
                        switch (statusCode) {
                            case 200:
                                Object retValue = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
                                });
                                callback.onSuccess(retValue);
                                break;
                            default:
                                // Any non-200 status reaching onSuccess ends here with the raw
                                // body as the message and an empty detail string.
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析评价玩家接口结果失败", "");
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
