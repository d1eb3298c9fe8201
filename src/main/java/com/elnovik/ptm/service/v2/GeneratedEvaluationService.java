/*
 * Sends order-evaluation requests to the server and turns the asynchronous network events into
 * ServiceCallBack events for the caller. Each public method builds a URL with EvaluationService,
 * posts the caller's parameter map through BaseDaoNet.new_post, and supplies an
 * AjaxCallBack<String> that passes start, progress, failure and cancel events on unchanged. On
 * success the response text is parsed from JSON into a tree and then into a Java value, but only
 * when the status is exactly 200. Any other status, or a parse error, is reported through onFailed
 * instead. No state is kept between calls, so the three methods can be used independently and in
 * any order.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.EvaluationService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * Holds no fields of its own; SERVICE_LAYER_ERROR, used below, is inherited from BaseService and
 * marks failures that arise while handling the response here.
 */
public class GeneratedEvaluationService extends BaseService {

    /**
     * Posts ajaxParams to the address built from imposterid and orderid. The call returns at once
     * and the outcome arrives later through callback. A null callback is allowed: the request is
     * still sent, but every event is dropped and the response is never parsed.
     */
    public final void postEvaluationImposter(Context context,
                                            String imposterid,String orderid,Map<String,Object> ajaxParams, final ServiceCallBack<Object> callback) {
        // The anonymous AjaxCallBack adapts the DAO's String-based events to the caller's typed
        // callback. Each handler checks callback for null itself because it runs after this method
        // has returned.
        BaseDaoNet.new_post(context, EvaluationService.evaluationImposter(imposterid,orderid), ajaxParams,new AjaxCallBack<String>() {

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
                // Failures are logged at debug level before being forwarded, and they are logged
                // even when no callback was given.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(statusCode, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Only status 200 counts as success. For example, a 201 or 204 that
                        // reaches onSuccess goes to the default branch and becomes onFailed(201,
                        // body, ""), with the raw response text as the show message.
                        switch (statusCode) {
                            case 200:
                                // Parsing takes two steps, text to a JSON tree and then the tree
                                // to the requested type. The anonymous TypeReference subclass
                                // keeps the target type available at run time. Malformed JSON
                                // throws here and is caught below.
                                Object result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
                                });
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The catch also covers exceptions thrown inside callback.onSuccess, so an
                        // error in the caller's own handler can surface as an onFailed event after
                        // onSuccess has already run. The caller receives the shared
                        // SERVICE_LAYER_ERROR code, a fixed message and an empty detail, and the
                        // exception is logged.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析评价陪玩接口结果失败", "");
                    }
                    LogUtil.d("解析评价陪玩接口成功");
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
     * Same flow as postEvaluationImposter, except that the URL is built from orderid alone through
     * evaluationImposter2 and a parse failure reports its own fixed message.
     */
    public final void postEvaluationImposter2(Context context,
                                            String orderid,Map<String,Object> ajaxParams, final ServiceCallBack<Object> callback) {
        BaseDaoNet.new_post(context, EvaluationService.evaluationImposter2(orderid), ajaxParams,new AjaxCallBack<String>() {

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
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(statusCode, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        switch (statusCode) {
                            case 200:
                                Object result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
                                });
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析新版评价陪玩接口结果失败", "");
                    }
                    LogUtil.d("解析新版评价陪玩接口成功");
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
     * Same flow again for the evaluation addressed by userid and orderid. ajaxParams is the POST
     * body, and the parsed result is delivered as an untyped Object.
     */
    public final void postEvaluationUser(Context context,
                                            String userid,String orderid,Map<String,Object> ajaxParams, final ServiceCallBack<Object> callback) {
        BaseDaoNet.new_post(context, EvaluationService.evaluationUser(userid,orderid), ajaxParams,new AjaxCallBack<String>() {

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
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(statusCode, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        switch (statusCode) {
                            case 200:
                                Object result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
                                });
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析评价玩家接口结果失败", "");
                    }
                    LogUtil.d("解析评价玩家接口成功");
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
