/*
 * Sends two payment POST calls, a wallet recharge order and a gift-card recharge, through
 * BaseDaoNet and relays their events to a ServiceCallBack. Unlike the other services, onSuccess
 * parses a status-200 body inside the try but calls the caller's handler only after the try ends,
 * using a local result and a parsed flag. As a result, an exception thrown by the caller's handler
 * is never turned into onFailed. Non-200 codes and parsing exceptions still become onFailed.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.wallet.GiftCardRechargeResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.ChargeService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

public class GeneratedChargeService extends BaseService {

    /**
     * 生成一个钱包充值的支付订单
     */
    public final void postReCharge(Context context, Map<String, Object> params, final ServiceCallBack<OrderCreateResult> callback) {
        // Posts the caller's params to ChargeService.ACCOUNT_CHARGE; a 200 reply is mapped onto
        // OrderCreateResult.
        BaseDaoNet.new_post(context, ChargeService.ACCOUNT_CHARGE, params, new AjaxCallBack<String>() {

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
                // Logged even when callback is null, since the log comes before the check.
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(errorNo, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int code, String t) {
                if (callback != null) {
                    // These locals carry the outcome out of the try, so that success can be
                    // reported outside it.
                    OrderCreateResult parsedResult = null;
                    boolean parsed = false;
                    try {
                        switch (code) {
                            case 200:
                                TypeReference<OrderCreateResult> type = new TypeReference<OrderCreateResult>() {
                                };
                                parsedResult = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                // Set only after node2pojo returns; if it throws, parsed stays
                                // false and no success is reported.
                                parsed = true;
                                break;
                            default:
                                // A non-200 code goes straight to onFailed with the body text as
                                // the show message, and parsed stays false.
                                callback.onFailed(code, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // This fires only when reading the reply fails, before the callback
                        // receives any result.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析生成一个钱包充值的支付订单，调用这个接口生成接口结果失败", "");
                    }
                    // Runs after the try, so an exception from the caller's onSuccess propagates
                    // out of this method instead of being reported as a parse failure. If
                    // node2pojo returned null, parsed is still true and the caller gets
                    // onSuccess(null).
                    if (parsed) {
                        callback.onSuccess(parsedResult);
                    }
                    LogUtil.d("解析生成一个钱包充值的支付订单，调用这个接口生成接口成功");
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
     * 通过这个接口，可以使用充值卡进行充值
     */
    public final void postGiftCardRecharge(Context context, Map<String, Object> params, final ServiceCallBack<GiftCardRechargeResult> callback) {
        // Posts params to ChargeService.GiftCardRecharge and follows the same parse-then-deliver
        // order as postReCharge.
        BaseDaoNet.new_post(context, ChargeService.GiftCardRecharge, params, new AjaxCallBack<String>() {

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
                    GiftCardRechargeResult parsedResult = null;
                    boolean parsed = false;
                    try {
                        switch (code) {
                            case 200:
                                TypeReference<GiftCardRechargeResult> type = new TypeReference<GiftCardRechargeResult>() {
                                };
                                // A body that does not fit GiftCardRechargeResult throws here,
                                // leaving parsed false.
                                parsedResult = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                parsed = true;
                                break;
                            default:
                                callback.onFailed(code, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The caller gets SERVICE_LAYER_ERROR and a fixed message; the exception
                        // itself appears only in the log.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析通过这个接口，可以使用充值卡进行充值接口结果失败", "");
                    }
                    // Exactly one of onSuccess or onFailed is reached on each path through this
                    // handler, unless an onFailed call itself throws.
                    if (parsed) {
                        callback.onSuccess(parsedResult);
                    }
                    LogUtil.d("解析通过这个接口，可以使用充值卡进行充值接口成功");
                }

            }

            @Override
            public void onCancel() {
                // Cancellation is forwarded without any parsing or logging.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


}
