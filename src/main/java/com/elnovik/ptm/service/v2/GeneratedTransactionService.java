/*
 * Wraps seven transaction and wallet endpoints, five reads and two submissions, each as a method
 * that starts one asynchronous HTTP request through BaseDaoNet and turns its AjaxCallBack<String>
 * events into calls on a typed ServiceCallBack. Every method follows the same path: get the URL
 * from TransactionService, pass start, progress, cancel and transport-failure events through
 * unchanged, and decode the reply body from JSON into the bean named by a TypeReference only when
 * the status is 200. Any other status, and any exception thrown while decoding or delivering the
 * result, becomes an onFailed call, so a caller ends with either a parsed result or a status code
 * and a message. No state is kept between calls; each request gets its own anonymous listener,
 * which holds only the caller's callback.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.imposter.ImposterTransactionDetailResult;
import com.elnovik.ptm.bean.imposter.ImposterTransactionResult;
import com.elnovik.ptm.bean.wallet.MoneyFlowDetailResult;
import com.elnovik.ptm.bean.wallet.WalletResult;
import com.elnovik.ptm.bean.withdraw.WithDrawResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.TransactionService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * Declares no fields, only final request methods; the SERVICE_LAYER_ERROR code used for decode
 * failures is not declared here or statically imported, so it comes from the BaseService
 * hierarchy.
 */
public class GeneratedTransactionService extends BaseService {

    /**
     * A null fromId asks for the first page; otherwise fromId goes in the query, so the server
     * answers the rows after it. The reply is parsed as ImposterTransactionResult.
     */
    public final void getImposterTransactions(final Context context, String fromId, final ServiceCallBack<ImposterTransactionResult> callback) {
        // fromId is appended exactly as given with no encoding, so a fromId of 42 yields
        // IMPOSTER_TRANSACTIONS followed by ?fromId=42; null is passed for the params argument.
        BaseDaoNet.new_get(context, fromId == null ? TransactionService.IMPOSTER_TRANSACTIONS : TransactionService.IMPOSTER_TRANSACTIONS + "?fromId=" + fromId, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                // Every listener event checks callback for null, so a caller may pass null to fire
                // the request and ignore the outcome; the request is still sent either way.
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callback != null) {
                    callback.onLoading(current, total);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                {
                    // Transport failures are logged even when there is no callback, then handed on
                    // with the status and both messages unchanged.
                    LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                    if (callback != null) {
                        callback.onFailed(statusCode, showMessage, detailMessage);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Only 200 counts as success: a 201 or 202 reply goes to the default
                        // branch even when its body is valid JSON for the bean.
                        switch (statusCode) {
                            case 200: {
                                TypeReference<ImposterTransactionResult> type = new TypeReference<ImposterTransactionResult>() {
                                };
                                // Decodes in two steps, from text to a JSON tree and from the tree
                                // to the bean; the anonymous TypeReference subclass carries the
                                // target type to node2pojo.
                                ImposterTransactionResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                // The caller's onSuccess runs inside the try, so an exception
                                // thrown by the caller's own handler is caught below and also
                                // reported through onFailed.
                                callback.onSuccess(result);
                                break;
                            }
                            default: {
                                // The raw body becomes showMessage and detailMessage is left
                                // empty; for example a 202 reply with body {} arrives as
                                // onFailed(202, "{}", "").
                                callback.onFailed(statusCode, t, "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // A body that is not JSON or does not fit ImposterTransactionResult ends
                        // here; the HTTP status is replaced by SERVICE_LAYER_ERROR and a fixed
                        // message, and the exception itself goes only to the log.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析通过这个接口可以查询所有陪玩的流水接口结果失败", "");
                    }
                    LogUtil.d("解析通过这个接口可以查询所有陪玩的流水接口成功");
                }
            }

            @Override
            public void onCancel() {
                // Cancellation is forwarded with no status or message, and no body is parsed.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Fetches one imposter transaction; the id goes straight to
     * TransactionService.getImposterTransactionById, which builds the whole URL, and null params
     * are sent as in the list call.
     */
    public final void getImposterTransactionById(final Context context, String id, final ServiceCallBack<ImposterTransactionDetailResult> callback) {
        BaseDaoNet.new_get(context, TransactionService.getImposterTransactionById(id), null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callback != null) {
                    callback.onLoading(current, total);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                {
                    // Logged before the null check, so failures stay visible in the log when no
                    // callback was given.
                    LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                    if (callback != null) {
                        callback.onFailed(statusCode, showMessage, detailMessage);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Same 200-only rule as the list call; any other status skips decoding
                        // entirely.
                        switch (statusCode) {
                            case 200: {
                                TypeReference<ImposterTransactionDetailResult> type = new TypeReference<ImposterTransactionDetailResult>() {
                                };
                                // The target here is ImposterTransactionDetailResult, so a reply
                                // shaped for the list call fails in node2pojo and is reported
                                // through the catch below.
                                ImposterTransactionDetailResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            }
                            default: {
                                // Non-200 bodies are handed on as showMessage, for example a 404
                                // with body {"msg":"x"} becomes onFailed(404, "{\"msg\":\"x\"}",
                                // "").
                                callback.onFailed(statusCode, t, "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Decode failures and exceptions from the caller's onSuccess both land
                        // here with SERVICE_LAYER_ERROR in place of the HTTP status.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析可以获取流水的详情， 这个详情有提现和收入两种情况接口结果失败", "");
                    }
                    LogUtil.d("解析可以获取流水的详情， 这个详情有提现和收入两种情况接口成功");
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
     * Both paging values travel as strings to TransactionService.getWalletResult; how they enter
     * the URL, and what a null fromId or limit produces, is decided there.
     */
    public final void getWalletResult(final Context context, String fromId, String limit, final ServiceCallBack<WalletResult> callback) {
        BaseDaoNet.new_get(context, TransactionService.getWalletResult(fromId, limit), null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callback != null) {
                    callback.onLoading(current, total);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                {
                    // Transport failures carry the status and messages from BaseDaoNet; this
                    // method adds only the log line.
                    LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                    if (callback != null) {
                        callback.onFailed(statusCode, showMessage, detailMessage);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Only a 200 reply is decoded into WalletResult; anything else is treated
                        // as a failure with the raw body as its message.
                        switch (statusCode) {
                            case 200: {
                                TypeReference<WalletResult> type = new TypeReference<WalletResult>() {
                                };
                                // Decoding goes through a JSON tree first, so text that is not
                                // JSON throws in json2node and never reaches node2pojo.
                                WalletResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            }
                            default: {
                                callback.onFailed(statusCode, t, "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The HTTP status is not kept here; the caller sees SERVICE_LAYER_ERROR
                        // and a fixed message, and the exception goes only to the log.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析当用户点击钱包按钮，就会跳转到钱包界面，需要通过这个接口获取相关的展示数据。这里主要有两部分的数据：钱包信息和最近流水信息。接口结果失败", "");
                    }
                    LogUtil.d("解析当用户点击钱包按钮，就会跳转到钱包界面，需要通过这个接口获取相关的展示数据。这里主要有两部分的数据：钱包信息和最近流水信息。接口成功");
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
     * Fetches one money-flow record; the id is passed unchanged to
     * TransactionService.getTransactionById, and the reply is decoded into MoneyFlowDetailResult.
     */
    public final void getTransactionById(final Context context, String id, final ServiceCallBack<MoneyFlowDetailResult> callback) {
        BaseDaoNet.new_get(context, TransactionService.getTransactionById(id), null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callback != null) {
                    callback.onLoading(current, total);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                {
                    LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                    if (callback != null) {
                        callback.onFailed(statusCode, showMessage, detailMessage);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // A 200 reply with a body that does not fit MoneyFlowDetailResult still
                        // counts as a failure, through the catch rather than the default branch.
                        switch (statusCode) {
                            case 200: {
                                TypeReference<MoneyFlowDetailResult> type = new TypeReference<MoneyFlowDetailResult>() {
                                };
                                // node2pojo receives the tree built from the full body text t, so
                                // the whole reply must decode as one MoneyFlowDetailResult.
                                MoneyFlowDetailResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            }
                            default: {
                                // Status and body are handed on as they arrived, so the caller
                                // must read any server error text from showMessage, not
                                // detailMessage.
                                callback.onFailed(statusCode, t, "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析当用户点击钱包流水中的一条流水记录，会进入详情页面，这个页面有两种情况：提现和非提现，数据格式有所区别。接口结果失败", "");
                    }
                    LogUtil.d("解析当用户点击钱包流水中的一条流水记录，会进入详情页面，这个页面有两种情况：提现和非提现，数据格式有所区别。接口成功");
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
     * Reads withdrawal data for the user given by uid; the URL comes from
     * TransactionService.getImpostersWithdraw and the reply is decoded into WithDrawResult.
     */
    public final void getGetImpostersWithdraw(final Context context, String uid, final ServiceCallBack<WithDrawResult> callback) {
        BaseDaoNet.new_get(context, TransactionService.getImpostersWithdraw(uid), null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callback != null) {
                    callback.onLoading(current, total);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                {
                    LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                    if (callback != null) {
                        callback.onFailed(statusCode, showMessage, detailMessage);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Same status rule as the other reads: 200 decodes, every other status is
                        // passed to onFailed with the body as showMessage.
                        switch (statusCode) {
                            case 200: {
                                TypeReference<WithDrawResult> type = new TypeReference<WithDrawResult>() {
                                };
                                // The decoded WithDrawResult is handed over at once; nothing is
                                // cached, so each call fetches anew.
                                WithDrawResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            }
                            default: {
                                callback.onFailed(statusCode, t, "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Reached on a decode error or an exception from the caller's onSuccess;
                        // the caller gets SERVICE_LAYER_ERROR and a fixed message.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析通过这个接口用户可以看到自己的提现账号汇总及历史申请记录接口结果失败", "");
                    }
                    LogUtil.d("解析通过这个接口用户可以看到自己的提现账号汇总及历史申请记录接口成功");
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
     * Submits a withdrawal request with POST: uid is placed into the URL by
     * TransactionService.postImpostersWithdraw and the params map is given to new_post as the
     * request data.
     */
    public final void postPostImpostersWithdraw(final Context context, String uid, Map<String, Object> params, final ServiceCallBack<Object> callback) {
        BaseDaoNet.new_post(context, TransactionService.postImpostersWithdraw(uid), params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callback != null) {
                    callback.onLoading(current, total);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                {
                    // Failure handling is the same as the reads: log, then forward when a callback
                    // exists.
                    LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                    if (callback != null) {
                        callback.onFailed(statusCode, showMessage, detailMessage);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Even for this POST only status 200 is decoded; a 201 or 204 reply is
                        // reported through onFailed with its body as showMessage.
                        switch (statusCode) {
                            case 200: {
                                // With Object as the target the reply has no fixed bean type; the
                                // caller receives whatever node2pojo builds for Object and must
                                // inspect it itself.
                                TypeReference<Object> type = new TypeReference<Object>() {
                                };
                                Object result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            }
                            default: {
                                callback.onFailed(statusCode, t, "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // An exception from the caller's onSuccess also lands here, so a caller
                        // may see onSuccess entered and then onFailed for the same request.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析通过这个接口代练可以发起提现申请接口结果失败", "");
                    }
                    LogUtil.d("解析通过这个接口代练可以发起提现申请接口成功");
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
     * Posts params to the fixed WALLET_WITHDRAW URL; unlike postPostImpostersWithdraw no uid
     * enters the URL, so any user value must be carried in params.
     */
    public final void postWalletWithdraw(final Context context, Map<String, Object> params, final ServiceCallBack<Object> callback) {
        BaseDaoNet.new_post(context, TransactionService.WALLET_WITHDRAW, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callback != null) {
                    callback.onLoading(current, total);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                {
                    // Transport failures are forwarded unchanged once logged; no retry is made
                    // here.
                    LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                    if (callback != null) {
                        callback.onFailed(statusCode, showMessage, detailMessage);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // Only 200 is decoded; for example a 400 reply with body {"code":1}
                        // becomes onFailed(400, "{\"code\":1}", "").
                        switch (statusCode) {
                            case 200: {
                                TypeReference<Object> type = new TypeReference<Object>() {
                                };
                                // The reply is decoded to a plain Object, as in
                                // postPostImpostersWithdraw, so callers get no typed fields.
                                Object result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            }
                            default: {
                                callback.onFailed(statusCode, t, "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Decode errors and exceptions from the caller's onSuccess both become a
                        // SERVICE_LAYER_ERROR failure with a fixed message.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析通过这个接口可以把余额进行提现接口结果失败", "");
                    }
                    LogUtil.d("解析通过这个接口可以把余额进行提现接口成功");
                }
            }

            @Override
            public void onCancel() {
                // Cancellation is forwarded only when a callback exists; no log line is written
                // for it.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

}
