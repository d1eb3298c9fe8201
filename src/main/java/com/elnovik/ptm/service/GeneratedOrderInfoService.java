/*
 * Fetches an order's details through two GET endpoints, one from the user's side and one from the
 * companion's side. Both return OrderEvaluationInfoResult. Each builds its URL from the orderId
 * via OrderInfoService and sends it through BaseDaoNet.new_get with no parameter map. Identical
 * AjaxCallBack adapters relay lifecycle events to the caller's ServiceCallBack. A status-200 reply
 * is bound directly to the result type, and other statuses or binding errors become onFailed.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.orders.OrderEvaluationInfoResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v2.OrderInfoService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

@SuppressWarnings({
		"unchecked", "unused"
	})
public class GeneratedOrderInfoService extends BaseService{



	
	
    

    /**
     * 用户订单详情页接口
     */
    public final void getUserOrderInfo(Context context,String orderId,final ServiceCallBack<OrderEvaluationInfoResult> callback) {
    	 
      // The orderId is embedded in the URL by userOrderInfo, so the parameter map is null.
      BaseDaoNet.new_get( context,OrderInfoService.userOrderInfo(orderId),null , new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                   callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                   callback.onLoading( count, current );
                }
            }

            @Override
            public void onFailed(int respCode, String errorMessage,
                    String strMsg) {
                LogUtil.d( "statusCode == " + respCode + ", showMessage == " + errorMessage + ", detailMessage == "
                        + strMsg );
                if (callback != null) {
                    // Transport failures forward the original respCode together with both
                    // messages.
                    callback.onFailed( respCode, errorMessage , strMsg);
                }
            }

            @Override
            public void onSuccess(int respCode, String resultStr) {
                LogUtil.d( "statusCode == " + respCode + ", 用户订单详情页接口返回的字符串:" + resultStr );
                ServiceCallBack<OrderEvaluationInfoResult> back = callback;
                if (back != null) {
                    try {
                        // The HTTP status alone decides the branch. A 200 reply is parsed into
                        // OrderEvaluationInfoResult, while for example a 403 reply becomes
                        // onFailed(403, raw body, "").
                        switch ( respCode ) {
                        case 200:
                            OrderEvaluationInfoResult result = JsonUtil.node2pojo(
                            		JsonUtil.json2node(resultStr), new TypeReference<OrderEvaluationInfoResult>() {
                            		} );
                            		callback.onSuccess( result );
                            break;
                        default:
                            callback.onFailed( respCode,resultStr,"" );
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e( e.getMessage(), e );
                        // Binding errors, or exceptions from the caller's handlers, are reported
                        // as -2.
                        callback.onFailed( -2, "解析用户订单详情页接口结果失败" ,"");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

        } );
    }

    /**
     * 陪玩订单详情页接口
     */
    public final void getImposterOrderInfo(Context context,String orderId,final ServiceCallBack<OrderEvaluationInfoResult> callback) {
    	 
      // This call differs from getUserOrderInfo only in the URL, which is built by
      // imposterOrderInfo. The response type and handling are the same.
      BaseDaoNet.new_get( context,OrderInfoService.imposterOrderInfo(orderId),null , new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                   callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                   callback.onLoading( count, current );
                }
            }

            @Override
            public void onFailed(int respCode, String errorMessage,
                    String strMsg) {
                LogUtil.d( "statusCode == " + respCode + ", showMessage == " + errorMessage + ", detailMessage == "
                        + strMsg );
                if (callback != null) {
                    callback.onFailed( respCode, errorMessage , strMsg);
                }
            }

            @Override
            public void onSuccess(int respCode, String resultStr) {
                LogUtil.d( "statusCode == " + respCode + ", 陪玩订单详情页接口返回的字符串:" + resultStr );
                ServiceCallBack<OrderEvaluationInfoResult> back = callback;
                if (back != null) {
                    try {
                        switch ( respCode ) {
                        case 200:
                            OrderEvaluationInfoResult result = JsonUtil.node2pojo(
                            		JsonUtil.json2node(resultStr), new TypeReference<OrderEvaluationInfoResult>() {
                            		} );
                            		callback.onSuccess( result );
                            break;
                        default:
                            // Non-200 statuses hand the unparsed body to the caller as the error
                            // message.
                            callback.onFailed( respCode,resultStr,"" );
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e( e.getMessage(), e );
                        // Parse failures report -2 with a message naming the companion-side
                        // endpoint.
                        callback.onFailed( -2, "解析陪玩订单详情页接口结果失败" ,"");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

        } );
    }

}
