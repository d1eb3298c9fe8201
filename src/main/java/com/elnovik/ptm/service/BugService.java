/*
 * Sends a bug or feedback report by POST. The five-argument form builds the form map, and the map
 * form sends it. BaseDaoNet events are relayed to the optional callback, and the server's Response
 * is mapped so that errorCode 0 gives result and any other code gives onFailed.
 */
package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class BugService extends BaseService {

	public final void postBugReport(String userId, String bugType, String bugDesc, String resourceId, String resources, final ServiceCallBack<Object> callback) {
		// Only non-null arguments become keys, so a field that is left out is not sent at all
		// rather than sent empty.
		Map<String, String> params = new HashMap<>();
		if (userId != null)
			params.put("userId", userId);
		if (bugType != null)
			params.put("bugType", bugType);
		if (bugDesc != null)
			params.put("bugDesc", bugDesc);
		if (resourceId != null)
			params.put("resourceId", resourceId);
		if (resources != null)
			params.put("resources", resources);
		postBugReport(params, callback);
	}

	public final void postBugReport(Map<String, String> params, final ServiceCallBack<Object> callback) {
		BaseDaoNet.post(Contact.BUG_REPORT, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if (callback != null)
					callback.onStart();
			}

			@Override
			public void onFailed(int errorCode, String message, String errString) {
				// A failure is logged, then reported as code 2009 whatever the transport's
				// errorCode was.
				LogUtil.d("statusCode == " + errorCode + ", showMessage == " + message + ", detailMessage == " + errString);
				if (callback != null)
					callback.onFailed(2009, message, errString);
			}

			@Override
			public void onLoading(long curProgress, long totalSize) {
				if (callback != null)
					callback.onLoading(curProgress, totalSize);
			}

			@Override
			public void onSuccess(int code, String json) {
				LogUtil.d("statusCode == " + code + ", bug反馈,意见反馈接口返回的字符串:" + json);
				if (callback != null) {
					try {
						Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(json),
								new TypeReference<Response<Object>>() {
								});
						switch (result.getErrorCode()) {
							case 0:
								callback.onSuccess(result.getResult());
								break;
							default:
								callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
								break;
						}
					} catch (Exception e) {
						// Unparseable JSON or a mapping error ends here and is reported as
						// SERVICE_LAYER_ERROR.
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析bug反馈,意见反馈接口结果失败", "");
					}
				}
			}

			@Override
			public void onCancel() {
				if (callback != null)
					callback.onCancel();
			}
		});
	}

}
