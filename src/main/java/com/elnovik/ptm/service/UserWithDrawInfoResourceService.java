/*
 * Covers the user's withdrawal details over HTTP: one GET reads them, one POST saves them and one
 * PUT changes them, each through BaseDaoNet with an inline AjaxCallBack. All three callbacks
 * follow the same path. Start, progress, cancel and transport failures are relayed to the caller's
 * ServiceCallBack, and a successful reply is parsed into a Response and split on its error code.
 * The caller's map is sent as given; nothing here checks or fills its keys.
 */
package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.WithdrawInfoResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * 用户提现信息HTTP接口关联。
 *
 */
public class UserWithDrawInfoResourceService extends BaseService {


    /**
     * 查询个人提现信息接口
     *
     * @param callBack 回调接口
     */
    public void getWithdrawInfo(final ServiceCallBack<WithdrawInfoResult> callBack) {
        LogUtil.d("getWithdrawInfo()");
        // Sends the GET with a null parameter map; the reply is decoded as
        // Response<WithdrawInfoResult>.
        BaseDaoNet.get(Contact.WITHDRAW_INFO_GET, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                // A null callBack is allowed: the request still goes out and each event is simply
                // dropped.
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                if (callBack != null) {
                    // The caller sees code 2009 in place of the network statusCode, together with
                    // both messages unchanged.
                    callBack.onFailed(2009,
                            showMessage,
                            detailMessage);
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callBack != null) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("查询个人提现信息接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // Parse errors, a null Response, or an exception thrown inside the
                        // caller's own onSuccess or onFailed all end in the catch. The catch
                        // reports 2008 with a fixed message.
                        Response<WithdrawInfoResult> result =
                                BaseService.json2HttpContentResult(t,
                                        new TypeReference<Response<WithdrawInfoResult>>() {
                                        });
                        // There is no special case here: 0 yields the result, and every other code
                        // goes to onFailed with the server's errorMessage and an empty detail.
                        switch (result.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(result.getResult());
                                break;
                            default:
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(),
                                        "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(2008,
                                "解析查询个人提现信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancellation is passed through with no error code.
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });

    }

    /**
     * 保存用户提现信息接口
     *
     * @param map 数据
     * @param callBack 回调
     */
    public void postWithdrawInfo(Map<String, String> map, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postWithdrawInfo()");
        // Saves withdrawal details by POST; the map holds the form fields exactly as the caller
        // built them.
        BaseDaoNet.post(Contact.WITHDRAW_INFO_SAVE, map, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                if (callBack != null) {
                    callBack.onFailed(2009,
                            showMessage,
                            detailMessage);
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callBack != null) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("保存用户提现信息接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // The payload type is Object, so onSuccess receives the untyped JSON
                        // result as Jackson maps it, not a bean; callers must cast or inspect it
                        // themselves.
                        Response<Object> result = BaseService.json2HttpContentResult(t,
                                new TypeReference<Response<Object>>() {
                                });
                        switch (result.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(result.getResult());
                                break;
                            default:
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(),
                                        "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(2008,
                                "解析保存用户提现信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
    }


    /**
     * 修改用户提现信息接口
     *
     * @param map 数据
     * @param callBack 回调
     */
    public void putWithdrawInfo(Map<String, String> map, final ServiceCallBack<Object> callBack) {
        LogUtil.d("putWithdrawInfo()");
        // Sent as PUT to the update endpoint. The handling below matches postWithdrawInfo's apart
        // from the log text and the parse-failure message.
        BaseDaoNet.put(Contact.WITHDRAW_INFO_UPDATE, map, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                // Transport failures again become 2009, so a failed update and a failed save look
                // alike to the caller except for their messages.
                if (callBack != null) {
                    callBack.onFailed(2009,
                            showMessage,
                            detailMessage);
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callBack != null) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("修改用户提现信息接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        Response<Object> result = BaseService.json2HttpContentResult(t,
                                new TypeReference<Response<Object>>() {
                                });
                        switch (result.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(result.getResult());
                                break;
                            default:
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(),
                                        "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(2008,
                                "解析修改用户提现信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });

    }
}
