/*
 * Sends a bug report or feedback to the BugService report URL. The field overload collects the
 * non-null arguments into a parameter map and passes it to the map overload. That overload posts
 * the map through BaseDaoNet and translates the reply for a ServiceCallBack. errorCode 0 in the
 * parsed Response becomes onSuccess and other codes become onFailed with the server's code and
 * message, while transport and parse failures become onFailed with 2009 or -2.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v1.BugService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class GeneratedBugService extends BaseService {

    /**
    * bug反馈,意见反馈接口，POST请求
    
    * @param userId  用户的id
    * @param bugType  bug类型
    * @param bugDesc  bug描述
    * @param resourceId  资源的id
    * @param resources  附件
    * @param callback 接口回调
    */
    public final void postBugReport(Context context, String userId, String bugType, String bugDesc, String resourceId, String resources, final ServiceCallBack<Object> callback) {
    	// Each of the five keys is optional; for example a call with only bugDesc set posts a
    	// single bugDesc entry, and resources is sent as one string value exactly as given.
    	Map<String, String> params = new HashMap<String, String>();
        if (userId != null) {
            params.put("userId", userId);
        }
        if (bugType != null) {
            params.put("bugType", bugType);
        }
        if (bugDesc != null) {
            params.put("bugDesc", bugDesc);
        }
        if (resourceId != null) {
            params.put("resourceId", resourceId);
        }
        if (resources != null) {
            params.put("resources", resources);
        }
    	postBugReport(context, params, callback);
    }
    
    /**
     * bug反馈,意见反馈接口，POST请求，通过params传入请求参数
     * @param params userId, bugType, bugDesc, resourceId, resources
     */
    public final void postBugReport(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        // callback is checked before every relay, so a null callback still posts the report and
        // only the log lines record the outcome.
        BaseDaoNet.post(context, BugService.BUG_REPORT, params, new AjaxCallBack<String>() {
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
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    // The transport statusCode is logged but replaced by 2009 for the caller.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", bug反馈,意见反馈接口返回的字符串:"  + t);
                if (callback != null) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(t),
                                new TypeReference<Response<Object>>() {
                                });
                        // Only errorCode 0 counts as success; for example errorCode 3 with
                        // errorMessage "x" becomes onFailed(3, "x", "").
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Exceptions from parsing, and any thrown by the callback's own methods
                        // inside the try, end here as code -2.
                        callback.onFailed(-2, "解析bug反馈,意见反馈接口结果失败" , "");
                    }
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
    

}
