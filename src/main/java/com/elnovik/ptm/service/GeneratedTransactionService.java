/*
 * Wraps seven transaction and wallet endpoints, each as one method that sends a request through
 * BaseDaoNet.new_get or new_post and adapts the AjaxCallBack events to the caller's
 * ServiceCallBack. Every method follows the same path. Start, loading and cancel events are
 * forwarded as they are, and transport failures keep their errno. onSuccess dispatches on the HTTP
 * status code: for 200 it parses the whole body straight into the result type, and any other
 * status is reported with the raw body as the message. The methods share no state and need no
 * particular call order, and a null callback reduces every event to logging only.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.imposter.ImposterTransactionDetailResult;
import com.elnovik.ptm.bean.imposter.ImposterTransactionResult;
import com.elnovik.ptm.bean.wallet.MoneyFlowDetailResult;
import com.elnovik.ptm.bean.wallet.WalletResult;
import com.elnovik.ptm.bean.withdraw.WithDrawResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v2.TransactionService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * 交易相关服务
 */
public class GeneratedTransactionService extends BaseService {

    /**
     * 通过这个接口，可以查询所有陪玩的流水
     *
     * @param callback
     */
    public final void getImposterTransactions(Context context, final ServiceCallBack<ImposterTransactionResult> callback) {
        // No parameter map is sent, so everything the request needs must already be in the
        // TransactionService.IMPOSTER_TRANSACTIONS constant.
        BaseDaoNet.new_get(context, TransactionService.IMPOSTER_TRANSACTIONS, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (null != callback) {
                    // Progress values are forwarded unchanged, as total count first and current
                    // position second, in the order the transport supplies them.
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int errno, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errno
                        + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callback) {
                    // Transport failures keep the errno from BaseDaoNet, so callers see the
                    // network layer's own code rather than a fixed one.
                    callback.onFailed(errno, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode
                        + ", 通过这个接口可以查询所有陪玩的流水接口返回的字符串:" + t);

                // The null check below uses this local alias, which holds the same reference as
                // callback, so both names refer to one listener.
                ServiceCallBack<ImposterTransactionResult> finalCallBack = callback;
                try {
                    if (null != finalCallBack) {
                        // Success is decided by the HTTP status, not by a field in the body. Only
                        // 200 parses; a 204 delivered here, for example, becomes onFailed(204,
                        // body, "") with the raw response text as the show message.
                        switch (statusCode) {
                            case 200: {
                                // The body is read as the result object itself with no envelope
                                // around it. The anonymous TypeReference carries the target type
                                // into the generic conversion.
                                ImposterTransactionResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<ImposterTransactionResult>() {
                                });
                                callback.onSuccess(result);
                                break;
                            }
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    // Any exception inside the try becomes code -2 with a fixed message, whether
                    // it comes from parsing a malformed 200 body or is thrown by
                    // callback.onSuccess.
                    callback.onFailed(-2, "解析通过这个接口可以查询所有陪玩的流水接口结果失败", "");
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
     * 可以获取流水的详情， 这个详情有提现和收入两种情况
     *
     * @param id       流水的ID
     * @param callback
     */
    public final void getImposterTransactionById(
            Context context,
            String id,
            final ServiceCallBack<ImposterTransactionDetailResult> callback) {
        // The id goes to TransactionService.getImposterTransactionById to build the URL. This
        // method does not check it first, so a null or empty id reaches the URL builder as given.
        BaseDaoNet.new_get(context, TransactionService.getImposterTransactionById(id), null, new AjaxCallBack<String>() {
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
            public void onFailed(int errno, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errno
                        + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(errno, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode
                        + ", 可以获取流水的详情， 这个详情有提现和收入两种情况接口返回的字符串:" + t);

                ServiceCallBack<ImposterTransactionDetailResult> finalCallBack = callback;
                try {
                    if (null != finalCallBack) {
                        switch (statusCode) {
                            case 200: {
                                // Both the withdrawal and the income variants named in the Javadoc
                                // are parsed by this one conversion into
                                // ImposterTransactionDetailResult.
                                ImposterTransactionDetailResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<ImposterTransactionDetailResult>() {
                                });
                                callback.onSuccess(result);
                                break;
                            }
                            default:
                                // A non-200 status skips parsing entirely. The unparsed body
                                // becomes the show message and the detail message is left empty.
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析可以获取流水的详情， 这个详情有提现和收入两种情况接口结果失败", "");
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
     * 当用户点击钱包按钮，就会跳转到钱包界面，需要通过这个接口获取相关的展示数据。这里主要有两部分的数据：钱包信息和最近流水信息。
     *
     * @param fromId
     * @param limit
     * @param callback
     */
    public final void getWalletResult(
            Context context,
            String fromId,
            String limit,
            final ServiceCallBack<WalletResult> callback) {
        // fromId and limit are both strings passed straight to TransactionService.getWalletResult
        // to build the URL. This method neither converts nor checks them, so a numeric limit must
        // already be formatted by the caller.
        BaseDaoNet.new_get(context, TransactionService.getWalletResult(fromId, limit), null, new AjaxCallBack<String>() {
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
            public void onFailed(int errno, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errno
                        + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(errno, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode
                        + ", 当用户点击钱包按钮，就会跳转到钱包界面，需要通过这个接口获取相关的展示数据。这里主要有两部分的数据：钱包信息和最近流水信息。接口返回的字符串:" + t);

                ServiceCallBack<WalletResult> finalCallBack = callback;
                try {
                    if (null != finalCallBack) {
                        switch (statusCode) {
                            case 200: {
                                // The wallet information and the recent transaction records arrive
                                // in one body and are parsed in a single step into WalletResult.
                                WalletResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<WalletResult>() {
                                });
                                callback.onSuccess(result);
                                break;
                            }
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    // A failure to map the body onto WalletResult reports -2, the same code every
                    // method in this class uses for an exception during handling.
                    callback.onFailed(-2, "解析当用户点击钱包按钮，就会跳转到钱包界面，需要通过这个接口获取相关的展示数据。这里主要有两部分的数据：钱包信息和最近流水信息。接口结果失败", "");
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
     * 当用户点击钱包流水中的一条流水记录，会进入详情页面，这个页面有两种情况：提现和非提现，数据格式有所区别。
     *
     * @param id
     * @param callback
     */
    public final void getTransactionById(
            Context context,
            String id,
            final ServiceCallBack<MoneyFlowDetailResult> callback) {
        // The URL is built from id through TransactionService.getTransactionById. The result type
        // here is MoneyFlowDetailResult, not the detail type used by getImposterTransactionById.
        BaseDaoNet.new_get(context, TransactionService.getTransactionById(id), null, new AjaxCallBack<String>() {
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
            public void onFailed(int errno, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errno
                        + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(errno, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode
                        + ", 当用户点击钱包流水中的一条流水记录，会进入详情页面，这个页面有两种情况：提现和非提现，数据格式有所区别。接口返回的字符串:" + t);

                ServiceCallBack<MoneyFlowDetailResult> finalCallBack = callback;
                try {
                    if (null != finalCallBack) {
                        switch (statusCode) {
                            case 200: {
                                // Withdrawal and non-withdrawal records, which the Javadoc says
                                // differ in format, both go through this single conversion into
                                // MoneyFlowDetailResult.
                                MoneyFlowDetailResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<MoneyFlowDetailResult>() {
                                });
                                callback.onSuccess(result);
                                break;
                            }
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析当用户点击钱包流水中的一条流水记录，会进入详情页面，这个页面有两种情况：提现和非提现，数据格式有所区别。接口结果失败", "");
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
     * 通过这个接口用户可以看到自己的提现账号汇总及历史申请记录
     *
     * @param uid
     * @param callback
     */
    public final void getGetImpostersWithdraw(
            Context context,
            String uid,
            final ServiceCallBack<WithDrawResult> callback) {
        // The uid is the only per-call input. TransactionService.getImpostersWithdraw uses it to
        // build the URL for the withdrawal summary and application history.
        BaseDaoNet.new_get(context, TransactionService.getImpostersWithdraw(uid), null, new AjaxCallBack<String>() {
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
            public void onFailed(int errno, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errno
                        + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(errno, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode
                        + ", 通过这个接口用户可以看到自己的提现账号汇总及历史申请记录接口返回的字符串:" + t);

                ServiceCallBack<WithDrawResult> finalCallBack = callback;
                try {
                    if (null != finalCallBack) {
                        switch (statusCode) {
                            case 200: {
                                // A 200 body is parsed whole into WithDrawResult, which therefore
                                // carries both the account summary and the history records.
                                WithDrawResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<WithDrawResult>() {
                                });
                                callback.onSuccess(result);
                                break;
                            }
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析通过这个接口用户可以看到自己的提现账号汇总及历史申请记录接口结果失败", "");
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
     * 通过这个接口代练可以发起提现申请
     *
     * @param uid
     * @param params
     * @param callback
     */
    public final void postPostImpostersWithdraw(
            Context context,
            String uid,
            Map<String, Object> params,
            final ServiceCallBack<Object> callback) {
        // This is a POST through new_post: uid goes into the URL via
        // TransactionService.postImpostersWithdraw and params is sent as the request parameters.
        // The map is passed on as received, with no keys added or checked here.
        BaseDaoNet.new_post(context, TransactionService.postImpostersWithdraw(uid), params, new AjaxCallBack<String>() {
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
            public void onFailed(int errno, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errno
                        + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(errno, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode
                        + ", 通过这个接口代练可以发起提现申请接口返回的字符串:" + t);

                ServiceCallBack<Object> finalCallBack = callback;
                try {
                    if (null != finalCallBack) {
                        switch (statusCode) {
                            case 200: {
                                // The target type is Object, so onSuccess receives whatever the
                                // generic conversion yields for the body. A 200 body that is not
                                // valid JSON still fails with -2.
                                Object result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
                                });
                                callback.onSuccess(result);
                                break;
                            }
                            default:
                                // Any status other than 200, for example 201, is reported as a
                                // failure with the raw body. A successful submission therefore has
                                // to come back as exactly 200 to reach onSuccess.
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析通过这个接口代练可以发起提现申请接口结果失败", "");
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
     * 通过这个接口可以把余额进行提现
     *
     * @param callback
     */
    public final void postWalletWithdraw(
            Context context,
            Map<String, Object> params,
            final ServiceCallBack<Object> callback) {
        // Posts params to the fixed TransactionService.WALLET_WITHDRAW URL. No id goes into the
        // path, so the URL is the same on every call and params is the only per-call input.
        BaseDaoNet.new_post(context, TransactionService.WALLET_WITHDRAW, params, new AjaxCallBack<String>() {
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
            public void onFailed(int errno, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errno
                        + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callback) {
                    callback.onFailed(errno, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode
                        + ", 通过这个接口可以把余额进行提现接口返回的字符串:" + t);

                ServiceCallBack<Object> finalCallBack = callback;
                try {
                    if (null != finalCallBack) {
                        switch (statusCode) {
                            case 200: {
                                // As with the other POST, the body is converted to a plain Object;
                                // callers that need specific fields must inspect the returned
                                // value themselves.
                                Object result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
                                });
                                callback.onSuccess(result);
                                break;
                            }
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    // Whether parsing or the callback itself throws, the caller gets -2 and this
                    // fixed message; only the exception is written to the log.
                    callback.onFailed(-2, "解析通过这个接口可以把余额进行提现接口结果失败", "");
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    // Cancellation is forwarded without any log line, whereas failures and
                    // successes are both logged before being relayed.
                    callback.onCancel();
                }
            }
        });
    }

}//class end
