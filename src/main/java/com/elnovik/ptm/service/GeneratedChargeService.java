/*
 * Sends two wallet top-up requests by POST and delivers typed results asynchronously. Each method
 * posts the caller's parameter map to a fixed ChargeService URL through BaseDaoNet and passes
 * start, progress, failure and cancel events on to an optional ServiceCallBack. A 200 reply is
 * turned into the result object with JsonUtil.json2node and then node2pojo. Other statuses go to
 * onFailed with the raw body, and parsing errors go to onFailed with code -2.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.wallet.GiftCardRechargeResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v2.ChargeService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * 充值服务
 **/
public class GeneratedChargeService extends BaseService {
    /**
     * Posts params to ChargeService.ACCOUNT_CHARGE and returns the created payment order as an
     * OrderCreateResult, the same type postAuthOrder produces.
     */
    public final void postReCharge(final Context context,Map<String, Object> params,final ServiceCallBack<OrderCreateResult> callback) {
        BaseDaoNet.new_post(context, ChargeService.ACCOUNT_CHARGE,params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) callback.onStart();
            }
            @Override
            public void onLoading(long count, long current) {
                if (callback != null) callback.onLoading(count, current);
            }
            @Override
            public void onFailed(int errorCode, String showMessage, String detailMessage) {
                // The failure is logged before it is forwarded, so the codes and messages are
                // recorded even without a callback.
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage
                        + ", detailMessage == " + detailMessage);
                if (callback != null) callback.onFailed(errorCode, showMessage, detailMessage);
            }
            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", 生成一个钱包充值的支付订单，调用这个接口生成接口返回的字符串:" + result);
                try {
                    // Parsing happens only when a callback exists, because the parsed object has
                    // no other destination.
                    if (callback != null) switch (statusCode) {
                    // Only status 200 is treated as success; any other code, including other 2xx
                    // values, goes to the default branch.
                    case 200:// ok
                        OrderCreateResult entity = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrderCreateResult>() {
                        });
                        callback.onSuccess(entity);
                        break;
                    default:
                        // The server's raw reply becomes showMessage, so error text from the
                        // server is shown to the caller unchanged.
                        callback.onFailed(statusCode, result, "");
                        break;
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    // -2 tells callers the request reached the server but the reply could not be
                    // mapped, not that the network failed.
                    callback.onFailed(-2, "解析生成一个钱包充值的支付订单，调用这个接口生成接口结果失败", "");
                }
            }
            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }
        });
    }
    
    /**
     * Posts params to ChargeService.GiftCardRecharge and parses the 200 reply into a
     * GiftCardRechargeResult.
     */
    public final void postGiftCardRecharge(final Context context,Map<String, Object> params,final ServiceCallBack<GiftCardRechargeResult> callback) {
        BaseDaoNet.new_post(context, ChargeService.GiftCardRecharge,params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) callback.onStart();
            }
            @Override
            public void onLoading(long count, long current) {
                if (callback != null) callback.onLoading(count, current);
            }
            @Override
            public void onFailed(int errorCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage
                        + ", detailMessage == " + detailMessage);
                if (callback != null) callback.onFailed(errorCode, showMessage, detailMessage);
            }
            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", 通过这个接口，可以使用充值卡进行充值接口返回的字符串:" + result);
                try {
                    if (callback != null) switch (statusCode) {
                    case 200:// ok
                    	// The anonymous TypeReference keeps the target type for Jackson, and a
                    	// reply that does not map onto it throws into the catch below.
                    	GiftCardRechargeResult entity = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<GiftCardRechargeResult>() {
                        });
                        callback.onSuccess(entity);
                        break;
                    default:
                        callback.onFailed(statusCode, result, "");
                        break;
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析通过这个接口，可以使用充值卡进行充值接口结果失败", "");
                }
            }
            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }
        });
    }
    
}
