/*
 * Fetches the hot user list over GET and delivers it to a SimpleServiceCallBack. The body is read
 * as a Response envelope, and its errorCode, not the HTTP status, decides success. An errorCode of
 * 0 unwraps the list from HotUserListResult; any other code forwards the envelope's code and
 * message. Transport failures are reported as 2009 and parse failures as 2008.
 */
package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.hotuser.HotUserList;
import com.elnovik.ptm.bean.hotuser.HotUserListResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.LogUtil;

import java.util.List;

public class HotUserService extends BaseService {

    /**
     * 获得用户列表
     */
    public void getUserList(final SimpleServiceCallBack<List<HotUserList>> callBack) {
        LogUtil.d("getUserList()");
        AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                // 开始
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                // 失败
                if (callBack != null) {
                    // The transport status is replaced by 2009, so callers cannot tell HTTP error
                    // codes apart; only the messages pass through.
                    callBack.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onLoading(long count, long current) {
                // 上传或下载回调
                if (callBack != null) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                // 成功
                LogUtil.d("获取大V用户接口返回的字符串:" + result);
                // With no callback, the body is logged but never parsed.
                if (callBack != null) {
                    try {
                        Response<HotUserListResult> response = json2HttpContentResult(result,
                                new TypeReference<Response<HotUserListResult>>() {
                                });
                        switch (response.getErrorCode()) {
                            case 0:
                                // If getResult() returns null, the NullPointerException is caught
                                // below and reported as 2008.
                                callBack.onSuccess(response.getResult().getHotUserList());
                                break;
                            default:
                                // For example, an envelope with errorCode 3 gives onFailed(3,
                                // errorMessage, "").
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(2008, "解析获取大V用户接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                // 取消
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        };
        // This uses BaseDaoNet.get with a fixed Contact URL and no parameters.
        BaseDaoNet.get(Contact.HOT_USER_LIST, null, ajaxCallBack);
    }

}
