/*
 * Sends the two withdrawal requests for a uid and reports each outcome through a caller-supplied
 * ServiceCallBack: a POST files an application, and a GET fetches the account summary and history.
 * Each method builds an AjaxCallBack<String> adapter that forwards start, progress, failure and
 * cancel events unchanged. It then hands the adapter to BaseDaoNet with a URL that NewContact
 * builds from the uid. Success depends on the raw HTTP status: only bodies with status 200 are
 * parsed, and any other status is reported as a failure carrying the body text. With a null
 * callback, every event does nothing except log.
 */
package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.NewContact;
import com.elnovik.ptm.bean.withdraw.WithDrawResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

public class GeneratedWithDrawService extends BaseService {

    /**
     * 通过这个接口代练可以发起提现申请
     **/
    public final void postPostImpostersWithdraw(String uid, final Map<String, Object> params, final ServiceCallBack<Object> callback) {
        // The adapter captures the final callback, so each event is guarded by a null check before
        // it is forwarded.
        final AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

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
                LogUtil.d("statusCode == " + statusCode + ", " + "showMessage == " + showMessage + ", " + "detailMessage == "
                        + detailMessage);
                if (callback != null) {
                    callback.onFailed(statusCode, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", " + "通过这个接口代练可以发起提现申请接口返回的字符串:" + result);
                // This local is only an alias of callback, used for the null check; it shadows the
                // outer adapter's name but is not the request adapter.
                final ServiceCallBack ajaxCallBack = callback;
                try {
                    if (ajaxCallBack != null) {
                        switch (statusCode) {
                            case 200:
                                // The body is decoded with target type Object, so the caller gets
                                // whatever generic structure JsonUtil produces rather than a typed
                                // bean.
                                Object childResult = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<Object>() {
                                });
                                callback.onSuccess(childResult);
                                break;
                            default:
                                // For a non-200 status the raw response body becomes showMessage,
                                // so status 400 gives onFailed(400, body, "").
                                callback.onFailed(statusCode, result, "");
                                break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    // This is reached when decoding throws, and also when the caller's own
                    // onSuccess throws. In that case a callback can see onSuccess followed by
                    // onFailed with SERVICE_LAYER_ERROR.
                    callback.onFailed(SERVICE_LAYER_ERROR, "解析通过这个接口代练可以发起提现申请接口结果失败", "");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        // The params map travels as the POST payload, and the adapter receives every event from
        // this request.
        BaseDaoNet.new_post(NewContact.postImpostersWithdraw(uid), params, ajaxCallBack);
    }

    /**
     * 通过这个接口用户可以看到自己的提现账号汇总及历史申请记录
     **/
    public final void getGetImpostersWithdraw(String uid, final ServiceCallBack<WithDrawResult> callback) {
        final AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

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
                LogUtil.d("statusCode == " + statusCode + ", " + "showMessage == " + showMessage + ", " + "detailMessage == "
                        + detailMessage);
                if (callback != null) {
                    callback.onFailed(statusCode, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", " + "通过这个接口用户可以看到自己的提现账号汇总及历史申请记录接口返回的字符串:" + result);
                final ServiceCallBack ajaxCallBack = callback;
                try {
                    if (ajaxCallBack != null) {
                        switch (statusCode) {
                            case 200:
                                // The same 200-only rule applies as for the withdrawal POST, but
                                // the body is bound straight to WithDrawResult and no errorCode
                                // envelope is checked.
                                WithDrawResult childResult = JsonUtil.node2pojo(JsonUtil.json2node(result),
                                        new TypeReference<WithDrawResult>() {
                                        });
                                callback.onSuccess(childResult);
                                break;
                            default:
                                callback.onFailed(statusCode, result, "");
                                break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(SERVICE_LAYER_ERROR,
                            "解析通过这个接口用户可以看到自己的提现账号汇总及历史申请记录接口结果失败", "");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        // No query parameters are sent; the request relies on the uid-based URL alone.
        BaseDaoNet.new_get(NewContact.getImpostersWithdraw(uid), null, ajaxCallBack);
    }

}
