/*
 * Wraps nine user-related HTTP endpoints, each as a method that sends a GET or POST through
 * BaseDaoNet and turns the string-based AjaxCallBack into a typed ServiceCallBack. Start,
 * progress, transport failure and cancel events are passed straight through to the caller's
 * callback when one is given. In onSuccess, only status 200 is parsed, in two steps through
 * JsonUtil, into the method's result type; any other status and any exception during parsing
 * become onFailed. The methods share no state, so calls are independent and can be made in any
 * order; a null callback still sends the request but drops every event.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.game.GameCardResult;
import com.elnovik.ptm.bean.wallet.CouponListResult;
import com.elnovik.ptm.bean.wallet.DrawNumsResult;
import com.elnovik.ptm.bean.wallet.InvitionCodeResult;
import com.elnovik.ptm.bean.wallet.OrderCouponListResult;
import com.elnovik.ptm.bean.wallet.PriceResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.UserService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * 用户相关接口
 * Generated Code
 */
public class GeneratedUserService extends BaseService {

    /**
     * 获取优惠券列表接口
     **/
    public final void getCouponList(Context context, final ServiceCallBack<CouponListResult> callback) {
        // Null params means the fixed path and the context are the only inputs; results reach the
        // caller only through this anonymous AjaxCallBack, since the method returns nothing.
        BaseDaoNet.new_get(context, UserService.COUPON_LIST, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                // The callback is optional, so each forwarded event checks for null; with a null
                // callback the request still goes out and every event is discarded.
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onLoading(long count, long current) {

                // Progress values are forwarded unchanged, with no conversion to a percentage.
                if (callback != null)
                    callback.onLoading(count, current);
            }

            @Override
            public void onFailed(int errorNo, String showMessage, String strMsg) {
                // Logging happens before the null check, so transport failures are logged even
                // when nobody listens.
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + strMsg);

                // Transport failures keep their own code and both messages, unlike the two failure
                // kinds built inside onSuccess below.
                if (callback != null)
                    callback.onFailed(errorNo, showMessage, strMsg);
            }

            @Override
            public void onSuccess(int statusCode, String t) {

                // Returning here skips the parse and the closing debug log as well.
                if (callback == null) {
                    return;
                }

                // parsed turns true only after node2pojo returns, so onSuccess fires only for
                // status 200 with a body that maps. Example: status 200 with malformed JSON makes
                // json2node throw, parsed stays false, the catch reports onFailed, and onSuccess
                // is never called.
                CouponListResult json = null;
                boolean parsed = false;
                try {
                    // Only exactly 200 counts as success; a 201 or 204 falls to the default branch
                    // and is reported as a failure.
                    switch (statusCode) {
                        case 200:
                            // Text is first read into a tree and then mapped onto
                            // CouponListResult; the anonymous TypeReference subclass keeps the
                            // generic target type available at runtime, and a failure in either
                            // step jumps to the catch.
                            json = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<CouponListResult>() {
                            });
                            parsed = true;
                            break;
                        default:
                            // For a non-200 status the raw response body is passed in the
                            // showMessage slot with an empty detail, e.g. status 500 gives
                            // onFailed(500, body, ""), so any caller that displays showMessage
                            // shows the server's text as is.
                            callback.onFailed(statusCode, t, "");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    // -2 marks a 200 response whose body could not be mapped. callback.onSuccess
                    // runs after the try, so an exception thrown inside the caller's handler does
                    // not land here.
                    callback.onFailed(SERVICE_LAYER_ERROR, "解析优惠券列表接口接口结果失败", "");
                }

                // In this method the success delivery sits after the try, unlike the other
                // methods, where it sits inside it.
                if (parsed) {
                    callback.onSuccess(json);
                }

                // This line runs on every path past the null check, including non-200 responses
                // and parse failures, so its presence in the log does not by itself confirm a
                // successful parse.
                LogUtil.d("解析优惠券列表接口接口成功");
            }

            @Override
            public void onCancel() {
                // Cancellation is forwarded only as onCancel; no onFailed accompanies it.
                if (callback != null)
                    callback.onCancel();
            }
        });
    }

    /**
     * 获取游戏卡片信息接口
     **/
    public final void getGameCard(Context context, final ServiceCallBack<GameCardResult> callback) {
        // Same shape as getCouponList with a different path and target type, except that onSuccess
        // is delivered from inside the try.
        BaseDaoNet.new_get(context, UserService.GET_GAME_CARD, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onLoading(long count, long current) {

                if (callback != null)
                    callback.onLoading(count, current);
            }

            @Override
            public void onFailed(int errorNo, String showMessage, String strMsg) {
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + strMsg);

                if (callback != null)
                    callback.onFailed(errorNo, showMessage, strMsg);
            }

            @Override
            public void onSuccess(int statusCode, String t) {

                if (callback == null) {
                    return;
                }

                GameCardResult json = null;
                try {
                    switch (statusCode) {
                        case 200:
                            json = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<GameCardResult>() {
                            });
                            // Because onSuccess is called inside the try, an exception thrown by
                            // the caller's handler is caught, logged and reported as onFailed with
                            // SERVICE_LAYER_ERROR, so one 200 response can produce onSuccess
                            // followed by onFailed.
                            callback.onSuccess(json);
                            break;
                        default:
                            // A non-200 status skips parsing entirely; the body is not checked for
                            // JSON before being handed over as the message.
                            callback.onFailed(statusCode, t, "");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    // The caller gets a fixed message and an empty detail; the exception itself
                    // reaches only the log.
                    callback.onFailed(SERVICE_LAYER_ERROR, "解析获取游戏卡片信息接口接口结果失败", "");
                }

                LogUtil.d("解析获取游戏卡片信息接口接口成功");
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }
        });
    }

    /**
     * 根据订单，优惠券，保险获得总金额接口
     **/
    public final void postTotalPrice(Context context, Map<String, Object> params, final ServiceCallBack<PriceResult> callback) {
        // The params map is handed to new_post without inspection; this method adds no fields and
        // checks no keys, so callers must supply what the total-price endpoint needs.
        BaseDaoNet.new_post(context, UserService.TOTAL_PRICE, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onLoading(long count, long current) {

                if (callback != null)
                    callback.onLoading(count, current);
            }

            @Override
            public void onFailed(int errorNo, String showMessage, String strMsg) {
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + strMsg);

                if (callback != null)
                    callback.onFailed(errorNo, showMessage, strMsg);
            }

            @Override
            public void onSuccess(int statusCode, String t) {

                if (callback == null) {
                    return;
                }

                PriceResult json = null;
                try {
                    switch (statusCode) {
                        case 200:
                            // A 200 body is mapped onto PriceResult; a field the bean cannot take
                            // or a body that is not JSON ends in the catch below.
                            json = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<PriceResult>() {
                            });
                            callback.onSuccess(json);
                            break;
                        default:
                            callback.onFailed(statusCode, t, "");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    // Like every parse failure in this class, the code is SERVICE_LAYER_ERROR, so
                    // callers can tell it apart from HTTP status codes passed through by the
                    // default branch.
                    callback.onFailed(SERVICE_LAYER_ERROR, "解析根据订单,优惠券,保险获得总金额接口接口结果失败", "");
                }

                LogUtil.d("解析根据订单,优惠券,保险获得总金额接口接口成功");
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }
        });
    }

    /**
     * 获得订单可用优惠券列表接口
     **/
    public final void getOrderCouponList(Context context, String reserveId, final ServiceCallBack<OrderCouponListResult> callback) {
        // reserveId is placed into the path through ORDER_COUPON_LIST, so each reservation targets
        // its own URL; no query params are added.
        BaseDaoNet.new_get(context, UserService.ORDER_COUPON_LIST(reserveId), null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onLoading(long count, long current) {

                if (callback != null)
                    callback.onLoading(count, current);
            }

            @Override
            public void onFailed(int errorNo, String showMessage, String strMsg) {
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + strMsg);

                if (callback != null)
                    callback.onFailed(errorNo, showMessage, strMsg);
            }

            @Override
            public void onSuccess(int statusCode, String t) {

                if (callback == null) {
                    return;
                }

                OrderCouponListResult json = null;
                try {
                    switch (statusCode) {
                        case 200:
                            // The result is mapped onto OrderCouponListResult, a type separate
                            // from the one used by getCouponList.
                            json = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderCouponListResult>() {
                            });
                            callback.onSuccess(json);
                            break;
                        default:
                            callback.onFailed(statusCode, t, "");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(SERVICE_LAYER_ERROR, "解析获得订单可用优惠券列表接口接口结果失败", "");
                }

                LogUtil.d("解析获得订单可用优惠券列表接口接口成功");
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }
        });
    }

    /**
     * 提交游戏卡片接口
     **/
    public final void postGameCard(Context context, Map<String, Object> params, final ServiceCallBack<GameCardResult> callback) {
        // Submission reuses GameCardResult, the same type getGameCard reads, so a 200 response to
        // this POST is parsed exactly like the GET.
        BaseDaoNet.new_post(context, UserService.POST_GAME_CARD, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onLoading(long count, long current) {

                if (callback != null)
                    callback.onLoading(count, current);
            }

            @Override
            public void onFailed(int errorNo, String showMessage, String strMsg) {
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + strMsg);

                if (callback != null)
                    callback.onFailed(errorNo, showMessage, strMsg);
            }

            @Override
            public void onSuccess(int statusCode, String t) {

                if (callback == null) {
                    return;
                }

                GameCardResult json = null;
                try {
                    switch (statusCode) {
                        case 200:
                            // The parse and the delivery share one try, so a mapping error and an
                            // error in the caller's handler are both reported as the same parse
                            // failure.
                            json = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<GameCardResult>() {
                            });
                            callback.onSuccess(json);
                            break;
                        default:
                            callback.onFailed(statusCode, t, "");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(SERVICE_LAYER_ERROR, "解析提交游戏卡片接口接口结果失败", "");
                }

                LogUtil.d("解析提交游戏卡片接口接口成功");
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }
        });
    }

    /**
     * 获取抽奖次数接口
     **/
    public final void getDrawNum(Context context, final ServiceCallBack<DrawNumsResult> callback) {
        // A plain GET with no parameters; the server alone decides which draw count to return.
        BaseDaoNet.new_get(context, UserService.GET_DRAW_NUM, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onLoading(long count, long current) {

                if (callback != null)
                    callback.onLoading(count, current);
            }

            @Override
            public void onFailed(int errorNo, String showMessage, String strMsg) {
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + strMsg);

                if (callback != null)
                    callback.onFailed(errorNo, showMessage, strMsg);
            }

            @Override
            public void onSuccess(int statusCode, String t) {

                if (callback == null) {
                    return;
                }

                DrawNumsResult json = null;
                try {
                    switch (statusCode) {
                        case 200:
                            // A 200 body is mapped onto DrawNumsResult before delivery.
                            json = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<DrawNumsResult>() {
                            });
                            callback.onSuccess(json);
                            break;
                        default:
                            callback.onFailed(statusCode, t, "");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(SERVICE_LAYER_ERROR, "解析获取抽奖次数接口结果失败", "");
                }

                LogUtil.d("解析获取抽奖次数接口成功");
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }
        });
    }

    /**
     * 使用邀请码接口
     **/
    public final void postInvitionCode(Context context, Map<String, Object> params, final ServiceCallBack<InvitionCodeResult> callback) {
        // The params map is forwarded as is; the class does not check the invitation code before
        // sending.
        BaseDaoNet.new_post(context, UserService.INVITION_CODE, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onLoading(long count, long current) {

                if (callback != null)
                    callback.onLoading(count, current);
            }

            @Override
            public void onFailed(int errorNo, String showMessage, String strMsg) {
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + strMsg);

                if (callback != null)
                    callback.onFailed(errorNo, showMessage, strMsg);
            }

            @Override
            public void onSuccess(int statusCode, String t) {

                if (callback == null) {
                    return;
                }

                InvitionCodeResult json = null;
                try {
                    switch (statusCode) {
                        case 200:
                            // On status 200 the response becomes InvitionCodeResult; other
                            // statuses reach the caller with the raw body as the message.
                            json = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<InvitionCodeResult>() {
                            });
                            callback.onSuccess(json);
                            break;
                        default:
                            callback.onFailed(statusCode, t, "");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(SERVICE_LAYER_ERROR, "解析使用邀请码接口结果失败", "");
                }

                LogUtil.d("解析使用邀请码接口成功");
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }
        });
    }

    /**
     * 获取签到接口
     **/
    public final void getSign(Context context, final ServiceCallBack<Object> callback) {
        // SIGN_IN is requested with GET and no params, and the callback is typed Object because no
        // result bean is bound to this endpoint.
        BaseDaoNet.new_get(context, UserService.SIGN_IN, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onLoading(long count, long current) {

                if (callback != null)
                    callback.onLoading(count, current);
            }

            @Override
            public void onFailed(int errorNo, String showMessage, String strMsg) {
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + strMsg);

                if (callback != null)
                    callback.onFailed(errorNo, showMessage, strMsg);
            }

            @Override
            public void onSuccess(int statusCode, String t) {

                if (callback == null) {
                    return;
                }

                Object json = null;
                try {
                    switch (statusCode) {
                        case 200:
                            // With TypeReference<Object> there is no bean to match, so the caller
                            // receives whatever JsonUtil produces for an untyped target and must
                            // cast it; the parse step can still fail on a body that is not JSON.
                            json = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
                            });
                            callback.onSuccess(json);
                            break;
                        default:
                            callback.onFailed(statusCode, t, "");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    // Even an untyped result goes through the same failure path, with a fixed
                    // message and SERVICE_LAYER_ERROR.
                    callback.onFailed(SERVICE_LAYER_ERROR, "解析签到接口结果失败", "");
                }

                LogUtil.d("解析签到接口成功");
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }
        });
    }

    /**
     * 举报用户接口
     **/
    public final void postReportUser(Context context, String otherId, Map<String, Object> params, final ServiceCallBack<Object> callback) {
        // otherId goes into the path through REPORT_USER while params travel with the POST, so the
        // reported user is named in the URL and the report details in the params.
        BaseDaoNet.new_post(context, UserService.REPORT_USER(otherId), params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onLoading(long count, long current) {

                if (callback != null)
                    callback.onLoading(count, current);
            }

            @Override
            public void onFailed(int errorNo, String showMessage, String strMsg) {
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + strMsg);

                if (callback != null)
                    callback.onFailed(errorNo, showMessage, strMsg);
            }

            @Override
            public void onSuccess(int statusCode, String t) {

                if (callback == null) {
                    return;
                }

                Object json = null;
                try {
                    switch (statusCode) {
                        case 200:
                            // As with getSign the target is Object, so a 200 response is passed on
                            // in whatever untyped form JsonUtil returns.
                            json = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
                            });
                            callback.onSuccess(json);
                            break;
                        default:
                            callback.onFailed(statusCode, t, "");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(SERVICE_LAYER_ERROR, "解析举报用户接口接口结果失败", "");
                }

                // As elsewhere in the class, this log line follows any outcome of the try, not
                // only a successful parse.
                LogUtil.d("解析举报用户接口接口成功");
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }
        });
    }
}
