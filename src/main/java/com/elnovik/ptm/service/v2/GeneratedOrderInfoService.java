/*
 * Retrieves order details for the evaluation screens, once from the user's side and once from the
 * player's side, and parses each into an OrderEvaluationInfoResult. Both methods build their URL
 * from orderid with OrderInfoService and issue a GET through BaseDaoNet.new_get with no parameter
 * map. Their adapter callbacks forward start, progress, cancel and failure events to the caller's
 * ServiceCallBack. Only a 200 response is converted into a result. The two methods differ only in
 * URL builder and failure message.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.orders.OrderEvaluationInfoResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.OrderInfoService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

/**
 * Keeps no fields, so the two getters are independent and can run at the same time.
 */
public class GeneratedOrderInfoService extends BaseService {

    /**
     * Requests the user-side view of the order named by orderid. The result arrives later through
     * callback, and a null callback still sends the request but discards its outcome.
     */
    public final void getUserOrderInfo(Context context, 
                                            String orderid, final ServiceCallBack<OrderEvaluationInfoResult> callback) {
        // Sends no request parameters; orderid is carried only in the URL returned by
        // userOrderInfo.
        BaseDaoNet.new_get(context, OrderInfoService.userOrderInfo(orderid), null,new AjaxCallBack<String>() {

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
                        // A 200 with a valid body gives onSuccess with an
                        // OrderEvaluationInfoResult. Any other status that reaches onSuccess, e.g.
                        // 204, becomes onFailed(204, body, "").
                        switch (statusCode) {
                            case 200:
                                OrderEvaluationInfoResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderEvaluationInfoResult>() {
                                });
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        // Parsing errors and exceptions thrown from callback.onSuccess are logged
                        // and reported as SERVICE_LAYER_ERROR with a fixed message and an empty
                        // detail.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析用户订单详情页接口结果失败", "");
                    }
                    LogUtil.d("解析用户订单详情页接口成功");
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
     * Same request shape as getUserOrderInfo, but the address comes from imposterOrderInfo, so the
     * server returns the player-side view of the same order.
     */
    public final void getImposterOrderInfo(Context context, 
                                            String orderid, final ServiceCallBack<OrderEvaluationInfoResult> callback) {
        // No parameter map is sent; the order id lives only in the URL.
        BaseDaoNet.new_get(context, OrderInfoService.imposterOrderInfo(orderid), null,new AjaxCallBack<String>() {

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
                        // Parsing follows the same rule as getUserOrderInfo, and the result type
                        // is the same. Only status 200 is decoded, and other statuses are
                        // forwarded to onFailed with the raw body.
                        switch (statusCode) {
                            case 200:
                                OrderEvaluationInfoResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderEvaluationInfoResult>() {
                                });
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        // The fixed message here differs from the user-side one, so a parse
                        // failure shows which of the two order views could not be decoded.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析陪玩订单详情页接口结果失败", "");
                    }
                    LogUtil.d("解析陪玩订单详情页接口成功");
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
