/*
 * Wraps six certification-related server calls, each a GET or POST sent through BaseDaoNet with an
 * anonymous AjaxCallBack that relays start, progress, failure and cancel events to the caller's
 * ServiceCallBack. On a reply, onSuccess maps status code 200 onto a typed bean with JsonUtil. Any
 * other code, or a parsing exception, is turned into onFailed. The methods share no state, so they
 * can be called in any order. Every relay first checks the callback for null, which lets a caller
 * fire a request without listening for its outcome.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.certify.CertificateInfo;
import com.elnovik.ptm.bean.certify.CertificateResult;
import com.elnovik.ptm.bean.imposter.ImposterResult;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.userresource.UserIdentificationResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.CertifyService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

public class GeneratedCertifyService extends BaseService {

    /**
     * 获取最新的已审核代练认证信息
     */
    public final void getImposters(Context context, String uid, final ServiceCallBack<CertificateInfo> callback) {
        // Sends a GET to the URL built by CertifyService.renzhengxinxi from uid, with null params
        // because every argument travels in the URL; the request goes out even when callback is
        // null.
        BaseDaoNet.new_get(context, CertifyService.renzhengxinxi(uid), null, new AjaxCallBack<String>() {

            // Relays the transport's start event so the caller can show a busy state before any
            // reply arrives.
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            // Passes the transport's count and current progress values through unchanged.
            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            // The log line runs before the null check, so a failure is still recorded when nobody
            // listens.
            @Override
            public void onFailed(int errorNo, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(errorNo, showMessage, detailMessage);
                }
            }

            // The transport reached the server and got a reply; whether the caller sees success or
            // failure is decided here from code.
            @Override
            public void onSuccess(int code, String t) {
                if (callback != null) {
                    try {
                        // Only code 200 is parsed; every other code, including other 2xx values,
                        // falls to default.
                        switch (code) {
                            case 200:
                                // The empty braces make an anonymous subclass, which lets
                                // Jackson's TypeReference keep CertificateInfo as a runtime type
                                // despite erasure.
                                TypeReference<CertificateInfo> type = new TypeReference<CertificateInfo>() {
                                };
                                // The body text is first read into a JSON tree and then mapped
                                // onto CertificateInfo; an exception from either step goes to the
                                // catch below.
                                CertificateInfo result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                // This call sits inside the try, so an exception thrown by the
                                // caller's own onSuccess handler is also caught and reported to
                                // that same callback as onFailed.
                                callback.onSuccess(result);
                                break;
                            default:
                                // The raw body becomes the show message; for example, code 500
                                // with body "busy" yields onFailed(500, "busy", "").
                                callback.onFailed(code, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析获取最新的已审核代练认证信息接口结果失败", "");
                    }
                    LogUtil.d("解析获取最新的已审核代练认证信息接口成功");
                }

            }

            // Forwards cancellation so the caller can tell a dropped request apart from a failed
            // one.
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * 用户发起代练认证申请请求，提交认证信息
     */
    public final void postImposters(Context context, String uid, Map<String, Object> params, final ServiceCallBack<CertificateInfo> callback) {
        // Posts the caller's params map to the URL from CertifyService.renzheng(uid); the reply is
        // handled exactly like getImposters and is also mapped onto CertificateInfo.
        BaseDaoNet.new_post(context, CertifyService.renzheng(uid), params, new AjaxCallBack<String>() {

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

            // Transport failures skip parsing entirely and reach the caller with the transport's
            // own code and messages.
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
                    try {
                        // The same 200-only rule applies, so any other code from the submission is
                        // reported through onFailed with the body text.
                        switch (code) {
                            case 200:
                                TypeReference<CertificateInfo> type = new TypeReference<CertificateInfo>() {
                                };
                                // A 200 reply is read as CertificateInfo, the same bean
                                // getImposters returns.
                                CertificateInfo result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(code, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析用户发起代练认证申请请求，提交认证信息接口结果失败", "");
                    }
                    LogUtil.d("解析用户发起代练认证申请请求，提交认证信息接口成功");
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
     * 通过这个接口，用户可以看到自己是否已认证
     */
    public final void getjdsz(Context context, String uid, final ServiceCallBack<CertificateResult> callback) {
        // Sends a GET to CertifyService.jdsz(uid) with no params and maps a 200 reply onto
        // CertificateResult rather than CertificateInfo.
        BaseDaoNet.new_get(context, CertifyService.jdsz(uid), null, new AjaxCallBack<String>() {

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

            // The parse-or-fail logic matches the other methods; only the target type and the
            // failure message differ.
            @Override
            public void onSuccess(int code, String t) {
                if (callback != null) {
                    try {
                        switch (code) {
                            case 200:
                                TypeReference<CertificateResult> type = new TypeReference<CertificateResult>() {
                                };
                                // A body that does not fit CertificateResult throws here and
                                // becomes onFailed with SERVICE_LAYER_ERROR.
                                CertificateResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(code, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析通过这个接口用户可以看到自己是否已认证接口结果失败", "");
                    }
                    LogUtil.d("解析通过这个接口用户可以看到自己是否已认证接口成功");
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
     * 获取代练认证信息
     */
    public final void getUserIdentification(Context context, String uid, final ServiceCallBack<UserIdentificationResult> callback) {
        // Sends a GET to CertifyService.getUserIdentification(uid); a 200 reply is mapped onto
        // UserIdentificationResult.
        BaseDaoNet.new_get(context, CertifyService.getUserIdentification(uid), null, new AjaxCallBack<String>() {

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
                    try {
                        switch (code) {
                            case 200:
                                TypeReference<UserIdentificationResult> type = new TypeReference<UserIdentificationResult>() {
                                };
                                UserIdentificationResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            default:
                                // A non-200 reply passes through with its code, so callers can
                                // tell server codes apart from SERVICE_LAYER_ERROR, which is used
                                // only for parse failures.
                                callback.onFailed(code, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析获取代练认证信息接口结果失败", "");
                    }
                    LogUtil.d("解析获取代练认证信息接口成功");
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
     * 认证下单接口
     */
    public final void postAuthOrder(Context context, final ServiceCallBack<OrderCreateResult> callback) {
        // Takes no uid or params: CertifyService.getAuthOrder is a field rather than a per-user
        // method, and the POST body is null.
        BaseDaoNet.new_post(context, CertifyService.getAuthOrder, null, new AjaxCallBack<String>() {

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
                    try {
                        switch (code) {
                            case 200:
                                TypeReference<OrderCreateResult> type = new TypeReference<OrderCreateResult>() {
                                };
                                // A 200 reply is mapped onto the order bean OrderCreateResult, not
                                // onto a certification bean.
                                OrderCreateResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(code, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析认证下单接口接口结果失败", "");
                    }
                    LogUtil.d("解析认证下单接口接口成功");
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
     * 获取陪玩信息
     */
    public final void getImposterInfoById(Context context, String uid, final ServiceCallBack<ImposterResult> callback) {
        // Sends a GET to CertifyService.getImposterInfoById(uid) and maps a 200 reply onto
        // ImposterResult.
        BaseDaoNet.new_get(context, CertifyService.getImposterInfoById(uid), null, new AjaxCallBack<String>() {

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
                    try {
                        switch (code) {
                            case 200:
                                TypeReference<ImposterResult> type = new TypeReference<ImposterResult>() {
                                };
                                // An exception from either parsing step or from the caller's
                                // handler ends up in the catch below.
                                ImposterResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(code, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The message passed here differs per method, so the caller can see which
                        // call failed to parse.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析获取陪玩信息接口结果失败", "");
                    }
                    LogUtil.d("解析获取陪玩信息接口成功");
                }

            }

            // The last relay; a cancelled request produces neither onSuccess nor onFailed from
            // this code.
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


}
