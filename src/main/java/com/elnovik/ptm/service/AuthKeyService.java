/*
 * Checks the stored auth key with one GET request. BaseDaoNet's events are relayed to an optional
 * SimpleServiceCallBack, and the body is turned into a Response through the inherited
 * json2HttpContentResult.
 */
package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.LogUtil;

public class AuthKeyService extends BaseService {

	public void verifyAuthKey(final SimpleServiceCallBack<Object> callback) {
		LogUtil.d("verifyAuthKey()");
		BaseDaoNet.get(Contact.AUTH_KEY_VERIFY, null, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if (callback != null)
					callback.onStart();
			}

			@Override
			public void onFailed(int errorCode, String message, String errString) {
				// A transport failure always surfaces as code 2009.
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
				LogUtil.d("验证AuthKey是否有效接口返回的字符串:" + json);
				if (callback != null) {
					try {
						Response<Object> result = json2HttpContentResult(json, new TypeReference<Response<Object>>() {
						});
						// Only errorCode 0 counts as success and hands over result. Any other code
						// goes to onFailed with the server's message, and a parse failure becomes
						// code 2008.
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
						callback.onFailed(2008, "解析验证AuthKey是否有效接口结果失败", "");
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
