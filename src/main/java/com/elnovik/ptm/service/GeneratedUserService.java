/*
 * Wraps a set of user and wallet HTTP endpoints, each a GET or POST through BaseDaoNet, and turns
 * the raw response string into a typed result for a caller-supplied ServiceCallBack. Every public
 * method resolves its URL from UserService and starts the request with an anonymous
 * AjaxCallBack<String>. That adapter forwards start, progress, failure and cancel events
 * unchanged, and only a 200 status is parsed with JsonUtil into the method's result type. Methods
 * share no state, so they can be called in any order and any number of times; each result arrives
 * only through the callback.
 */
package com.elnovik.ptm.service;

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
import com.elnovik.ptm.urls.v2.UserService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * Stateless facade over BaseService: no fields, and each method is final, so every call builds its
 * own request and callback adapter.
 */
public class GeneratedUserService extends BaseService {

    /*
        举报用户接口
    */
    public final void postReportUser(final Context context, String uid, Map<String, Object> params, final ServiceCallBack<Object> callback) {
        // The uid is handed to UserService to build the path; this class adds no check for a null
        // or empty id.
        String url = UserService.REPORT_USER(uid);

        // The params map goes to the network layer as given, while the caller's callback stays
        // wrapped so that only parsed or failure results reach it.
        BaseDaoNet.new_post(context, url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                // The callback is optional; with null, every event is silently dropped but the
                // request is still sent.
                if (callback != null){
                callback.onStart();
            }}

            @Override
            public void onLoading(long count, long current) {
                if (callback != null){
                callback.onLoading(count, current);
            }}

            @Override
            public void onFailed(int errorMsg, String showMessage, String detailMessage) {
                // Failures are logged even when no callback is registered; the first argument is a
                // numeric code despite its name.
                LogUtil.d("statusCode == "+errorMsg+", showMessage == "+showMessage+", detailMessage == "+detailMessage);
                if (callback != null){
                callback.onFailed(errorMsg, showMessage, detailMessage);
            }}

            @Override
            public void onSuccess(int statusCode, String s) {
                // The raw body is logged before any status check, so non-200 responses also appear
                // in the debug log.
                LogUtil.d("statusCode == "+statusCode+", 举报用户接口接口返回的字符串:" + s);
                // With no callback the body is never parsed, which also means malformed JSON
                // raises no -2 failure in that case.
                if (callback != null) {
                try {
                    // Only 200 counts as success; for example a 201 or 204 falls to the default
                    // branch and is reported as onFailed(201, body, "") rather than parsed.
                    switch (statusCode){
                        case 200:
                            // Parsing to the open Object type leaves the body's shape to JsonUtil,
                            // so callers must cast or inspect the result themselves.
                            Object result = JsonUtil.node2pojo(JsonUtil.json2node(s), new TypeReference<Object>() {});
                            callback.onSuccess(result);
                            break;
                        default:
                            // On a non-200 status the raw response body becomes the user-facing
                            // message and the detail message is empty.
                            callback.onFailed(statusCode, s, "");
                            break;
                        }
                } catch (Exception e) {
                    // Parse errors are logged with their stack trace before being turned into a
                    // callback failure.
                    LogUtil.e(e.getMessage(), e);
                    // -2 marks a client-side parse failure, separate from HTTP status codes.
                    // Because callback.onSuccess runs inside this try, an exception thrown by the
                    // caller's own success handler also lands here, so the caller then gets this
                    // onFailed after onSuccess.
                    callback.onFailed(-2, "解析举报用户接口接口结果失败", "");
                }}
            }

            @Override
            public void onCancel() {
                // Cancellation is passed through only when a callback exists; no partial result is
                // delivered.
                if (callback != null){
                callback.onCancel();
            }}
        });
    }


    /*
        获取游戏卡片信息接口
    */
    public final void getGameCard(final Context context, final ServiceCallBack<GameCardResult> callback) {
        // A fixed URL constant, so this request carries no id and no query parameters from the
        // caller.
        String url = UserService.GET_GAME_CARD;

        // GET requests pass null instead of a parameter map; any needed values must already be in
        // the URL.
        BaseDaoNet.new_get(context, url, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null){
                callback.onStart();
            }}

            @Override
            public void onLoading(long count, long current) {
                if (callback != null){
                callback.onLoading(count, current);
            }}

            @Override
            public void onFailed(int errorMsg, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == "+errorMsg+", showMessage == "+showMessage+", detailMessage == "+detailMessage);
                if (callback != null){
                callback.onFailed(errorMsg, showMessage, detailMessage);
            }}

            @Override
            public void onSuccess(int statusCode, String s) {
                LogUtil.d("statusCode == "+statusCode+", 获取游戏卡片信息接口接口返回的字符串:" + s);
                if (callback != null) {
                try {
                    switch (statusCode){
                        case 200:
                            // The TypeReference subclass keeps the generic target type at runtime
                            // so the JSON node maps onto GameCardResult.
                            GameCardResult result = JsonUtil.node2pojo(JsonUtil.json2node(s), new TypeReference<GameCardResult>() {});
                            callback.onSuccess(result);
                            break;
                        default:
                            // Any status other than 200, including redirects or empty successes,
                            // is routed to the failure path with the raw body.
                            callback.onFailed(statusCode, s, "");
                            break;
                        }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析获取游戏卡片信息接口接口结果失败", "");
                }}
            }

            @Override
            public void onCancel() {
                if (callback != null){
                callback.onCancel();
            }}
        });
    }


    /*
        提交游戏卡片接口
    */
    public final void postGameCard(final Context context, Map<String, Object> params, final ServiceCallBack<GameCardResult> callback) {
        // Posts to a different URL constant than the read method but parses into the same
        // GameCardResult type, so callers of both can share result handling.
        String url = UserService.POST_GAME_CARD;

        // The caller owns the params map; it is forwarded as given, and this method neither reads
        // nor copies it.
        BaseDaoNet.new_post(context, url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null){
                callback.onStart();
            }}

            @Override
            public void onLoading(long count, long current) {
                if (callback != null){
                callback.onLoading(count, current);
            }}

            @Override
            public void onFailed(int errorMsg, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == "+errorMsg+", showMessage == "+showMessage+", detailMessage == "+detailMessage);
                if (callback != null){
                callback.onFailed(errorMsg, showMessage, detailMessage);
            }}

            @Override
            public void onSuccess(int statusCode, String s) {
                LogUtil.d("statusCode == "+statusCode+", 提交游戏卡片接口接口返回的字符串:" + s);
                if (callback != null) {
                try {
                    switch (statusCode){
                        case 200:
                            // A successful post is expected to return the updated card in the same
                            // JSON shape as the read endpoint; a different shape ends in the -2
                            // failure below.
                            GameCardResult result = JsonUtil.node2pojo(JsonUtil.json2node(s), new TypeReference<GameCardResult>() {});
                            callback.onSuccess(result);
                            break;
                        default:
                            callback.onFailed(statusCode, s, "");
                            break;
                        }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析提交游戏卡片接口接口结果失败", "");
                }}
            }

            @Override
            public void onCancel() {
                if (callback != null){
                callback.onCancel();
            }}
        });
    }


    /*
        使用邀请码接口
    */
    public final void postInvitionCode(final Context context, Map<String, Object> params, final ServiceCallBack<InvitionCodeResult> callback) {
        // Posts to a fixed URL; the code to redeem must be among the caller's params, since this
        // method adds none of its own.
        String url = UserService.INVITION_CODE;

        BaseDaoNet.new_post(context, url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null){
                callback.onStart();
            }}

            @Override
            public void onLoading(long count, long current) {
                if (callback != null){
                callback.onLoading(count, current);
            }}

            @Override
            public void onFailed(int errorMsg, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == "+errorMsg+", showMessage == "+showMessage+", detailMessage == "+detailMessage);
                if (callback != null){
                callback.onFailed(errorMsg, showMessage, detailMessage);
            }}

            @Override
            public void onSuccess(int statusCode, String s) {
                LogUtil.d("statusCode == "+statusCode+", 使用邀请码接口返回的字符串:" + s);
                if (callback != null) {
                try {
                    switch (statusCode){
                        case 200:
                            // A 200 body that does not map onto InvitionCodeResult throws inside
                            // this try and is reported as -2, not as a server error.
                            InvitionCodeResult result = JsonUtil.node2pojo(JsonUtil.json2node(s), new TypeReference<InvitionCodeResult>() {});
                            callback.onSuccess(result);
                            break;
                        default:
                            callback.onFailed(statusCode, s, "");
                            break;
                        }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析使用邀请码接口结果失败", "");
                }}
            }

            @Override
            public void onCancel() {
                if (callback != null){
                callback.onCancel();
            }}
        });
    }


    /*
        根据订单,优惠券,保险获得总金额接口
    */
    public final void postTotalPrice(final Context context, Map<String, Object> params, final ServiceCallBack<PriceResult> callback) {
        // The total is computed on the server from the posted params; this method does no
        // arithmetic of its own.
        String url = UserService.TOTAL_PRICE;

        // A failed network call reaches the caller through onFailed below with the network layer's
        // codes, never through the -2 path.
        BaseDaoNet.new_post(context, url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null){
                callback.onStart();
            }}

            @Override
            public void onLoading(long count, long current) {
                if (callback != null){
                callback.onLoading(count, current);
            }}

            @Override
            public void onFailed(int errorMsg, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == "+errorMsg+", showMessage == "+showMessage+", detailMessage == "+detailMessage);
                if (callback != null){
                callback.onFailed(errorMsg, showMessage, detailMessage);
            }}

            @Override
            public void onSuccess(int statusCode, String s) {
                LogUtil.d("statusCode == "+statusCode+", 根据订单,优惠券,保险获得总金额接口接口返回的字符串:" + s);
                if (callback != null) {
                try {
                    switch (statusCode){
                        case 200:
                            // PriceResult is built only from a 200 body, so the caller never sees
                            // a partial price on error.
                            PriceResult result = JsonUtil.node2pojo(JsonUtil.json2node(s), new TypeReference<PriceResult>() {});
                            callback.onSuccess(result);
                            break;
                        default:
                            callback.onFailed(statusCode, s, "");
                            break;
                        }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析根据订单,优惠券,保险获得总金额接口接口结果失败", "");
                }}
            }

            @Override
            public void onCancel() {
                if (callback != null){
                callback.onCancel();
            }}
        });
    }


    /*
        获得订单可用优惠券列表接口
    */
    public final void getOrderCouponList(final Context context, String orderId, final ServiceCallBack<OrderCouponListResult> callback) {
        // The order id is put into the path by UserService; a GET with no params, so the order
        // alone picks the coupons.
        String url = UserService.ORDER_COUPON_LIST(orderId);

        // Progress events from onLoading pass through as the (count, current) pair from the
        // network layer, without rescaling.
        BaseDaoNet.new_get(context, url, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null){
                callback.onStart();
            }}

            @Override
            public void onLoading(long count, long current) {
                if (callback != null){
                callback.onLoading(count, current);
            }}

            @Override
            public void onFailed(int errorMsg, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == "+errorMsg+", showMessage == "+showMessage+", detailMessage == "+detailMessage);
                if (callback != null){
                callback.onFailed(errorMsg, showMessage, detailMessage);
            }}

            @Override
            public void onSuccess(int statusCode, String s) {
                LogUtil.d("statusCode == "+statusCode+", 获得订单可用优惠券列表接口接口返回的字符串:" + s);
                if (callback != null) {
                try {
                    switch (statusCode){
                        case 200:
                            // The list wrapper type is parsed whole; an empty list from the server
                            // still counts as success.
                            OrderCouponListResult result = JsonUtil.node2pojo(JsonUtil.json2node(s), new TypeReference<OrderCouponListResult>() {});
                            callback.onSuccess(result);
                            break;
                        default:
                            callback.onFailed(statusCode, s, "");
                            break;
                        }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析获得订单可用优惠券列表接口接口结果失败", "");
                }}
            }

            @Override
            public void onCancel() {
                if (callback != null){
                callback.onCancel();
            }}
        });
    }


    /*
        优惠券列表接口
    */
    public final void getCouponList(final Context context, final ServiceCallBack<CouponListResult> callback) {
        // A fixed URL with no id, unlike the order-specific list, so the server picks the coupons
        // without a client-supplied key.
        String url = UserService.COUPON_LIST;

        BaseDaoNet.new_get(context, url, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null){
                callback.onStart();
            }}

            @Override
            public void onLoading(long count, long current) {
                if (callback != null){
                callback.onLoading(count, current);
            }}

            @Override
            public void onFailed(int errorMsg, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == "+errorMsg+", showMessage == "+showMessage+", detailMessage == "+detailMessage);
                if (callback != null){
                callback.onFailed(errorMsg, showMessage, detailMessage);
            }}

            @Override
            public void onSuccess(int statusCode, String s) {
                LogUtil.d("statusCode == "+statusCode+", 优惠券列表接口接口返回的字符串:" + s);
                if (callback != null) {
                try {
                    switch (statusCode){
                        case 200:
                            // Mapping failures from unexpected fields or types surface to the
                            // caller only as the generic -2 failure, with the cause left in the
                            // log.
                            CouponListResult result = JsonUtil.node2pojo(JsonUtil.json2node(s), new TypeReference<CouponListResult>() {});
                            callback.onSuccess(result);
                            break;
                        default:
                            callback.onFailed(statusCode, s, "");
                            break;
                        }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析优惠券列表接口接口结果失败", "");
                }}
            }

            @Override
            public void onCancel() {
                if (callback != null){
                callback.onCancel();
            }}
        });
    }


    /*
        获取抽奖次数接口
    */
    public final void getDrawNum(final Context context,  final ServiceCallBack<DrawNumsResult> callback) {
        // A plain GET with no parameters; the count comes back wrapped in DrawNumsResult.
        String url = UserService.GET_DRAW_NUM;

        BaseDaoNet.new_get(context, url, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null){
                callback.onStart();
            }}

            @Override
            public void onLoading(long count, long current) {
                if (callback != null){
                callback.onLoading(count, current);
            }}

            @Override
            public void onFailed(int errorMsg, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == "+errorMsg+", showMessage == "+showMessage+", detailMessage == "+detailMessage);
                if (callback != null){
                callback.onFailed(errorMsg, showMessage, detailMessage);
            }}

            @Override
            public void onSuccess(int statusCode, String s) {
                LogUtil.d("statusCode == "+statusCode+", 获取抽奖次数接口返回的字符串:" + s);
                if (callback != null) {
                try {
                    switch (statusCode){
                        case 200:
                            // The count is read only on status 200; a caller that needs a default
                            // value on failure must supply it in its onFailed handler.
                            DrawNumsResult result = JsonUtil.node2pojo(JsonUtil.json2node(s), new TypeReference<DrawNumsResult>() {});
                            callback.onSuccess(result);
                            break;
                        default:
                            callback.onFailed(statusCode, s, "");
                            break;
                        }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析获取抽奖次数接口结果失败", "");
                }}
            }

            @Override
            public void onCancel() {
                if (callback != null){
                callback.onCancel();
            }}
        });
    }


    /*
        签到接口
    */
    public final void getSign(final Context context, final ServiceCallBack<Object> callback) {
        // Uses GET even though the call changes server state, so repeat calls hit the same URL
        // with no body.
        String url = UserService.SIGN_IN;

        BaseDaoNet.new_get(context, url, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null){
                callback.onStart();
            }}

            @Override
            public void onLoading(long count, long current) {
                if (callback != null){
                callback.onLoading(count, current);
            }}

            @Override
            public void onFailed(int errorMsg, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == "+errorMsg+", showMessage == "+showMessage+", detailMessage == "+detailMessage);
                if (callback != null){
                callback.onFailed(errorMsg, showMessage, detailMessage);
            }}

            @Override
            public void onSuccess(int statusCode, String s) {
                LogUtil.d("statusCode == "+statusCode+", 签到接口返回的字符串:" + s);
                if (callback != null) {
                try {
                    switch (statusCode){
                        case 200:
                            // As with the report call, the result is an untyped Object, since the
                            // success body has no dedicated bean here.
                            Object result = JsonUtil.node2pojo(JsonUtil.json2node(s), new TypeReference<Object>() {});
                            callback.onSuccess(result);
                            break;
                        default:
                            // A non-200 status, such as an already-done sign-in if the server
                            // answers that way, reaches the caller only as the raw body in
                            // showMessage.
                            callback.onFailed(statusCode, s, "");
                            break;
                        }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    // The -2 code here is the same as in every other method, so callers tell parse
                    // failures apart only by the message text.
                    callback.onFailed(-2, "解析签到接口结果失败", "");
                }}
            }

            @Override
            public void onCancel() {
                if (callback != null){
                // onCancel forwards with no arguments, so the caller cannot tell which request was
                // cancelled unless each request has its own callback instance.
                callback.onCancel();
            }}
        });
    }

}
