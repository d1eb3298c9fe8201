/*
 * Sends user bug and feedback reports to the server. The first postBugReport gathers its non-null
 * arguments into a string map and hands it to the second. The second posts the map to
 * BugService.BUG_REPORT through BaseDaoNet and relays the request's events to the caller. A reply
 * with error code 0 yields its payload to onSuccess. Any other code, a transport failure or a
 * parse error goes to onFailed.
 */
package com.elnovik.ptm.service.v1;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v1.BugService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class GeneratedBugService extends BaseService {

    /**
     * 提交用户的错误反馈信息。<br>
     *
     * @param userId 用户的ID
     * @param bugType 错误的类型
     * @param bugDesc 错误的详细描述
     * @param resourceId 资源ID
     * @param resources 资源
     * @param callback 回调
     */
	public final void postBugReport(Context context, String userId, String bugType, String bugDesc,
            String resourceId, String resources, final ServiceCallBack<Object> callback) {
        // Null arguments are omitted, so a report with only bugDesc set sends a single key.
        // resources is forwarded as one string with no further encoding here.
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
     * The public map overload lets callers send keys beyond the five named ones. A null callback
     * still sends the report but drops every event.
     */
    public final void postBugReport(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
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
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == "
                        + detailMessage);
                if (callback != null) {
                    // The transport statusCode is only logged. The caller receives the fixed code
                    // 2009 with both messages unchanged.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (callback != null) {
                    // The reply is parsed only when a callback is present. Response<Object> leaves
                    // result untyped.
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(content),
                        new TypeReference<Response<Object>>() {
                        });
                        // Code 0 passes result to onSuccess. For example, code 3 becomes
                        // onFailed(3, errorMessage, "").
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        // Parse errors, a null parsed response and exceptions from the caller's
                        // own handlers above all end up here and are reported as
                        // SERVICE_LAYER_ERROR. The return then skips the success log.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析bug反馈,意见反馈接口结果失败", "");
                        return;
                    }
                    LogUtil.d("解析bug反馈,意见反馈接口成功");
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
