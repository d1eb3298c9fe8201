/*
 * Posts a payment, or a red-envelope payment, for a user. It maps the JSON reply to a success
 * result or a failure code through an anonymous AjaxCallBack that relays every network event to
 * the caller's ServiceCallBack.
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

public class GamePlayOrderService {

	/**
	 * 付款或红包
	 * 
	 * @param userId
	 * @param amount
	 * @param paymentType
	 * @param callback
	 */
	public void payment(String userId, int amount, int paymentType, ServiceCallBack<Object> callback) {
		// Every argument is logged before sending, so amount and paymentType appear in the debug
		// log as decimal text.
		LogUtil.d("payment()");
		LogUtil.d("userId:" + userId);
		LogUtil.d("amount:" + String.valueOf(amount));
		LogUtil.d("paymentType:" + String.valueOf(paymentType));

		Map<String, String> map = new HashMap<String, String>();
		// All three parameters are sent as strings. An amount of 500 becomes "500", and a null
		// userId becomes "null".
		map.put("userId", String.valueOf(userId));
		map.put("amount", String.valueOf(amount));
		map.put("paymentType", String.valueOf(paymentType));

		// The request is asynchronous, so payment returns at once and results only arrive through
		// the callback.
		BaseDaoNet.post(Contact.PAYMENT, map, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(int statusCode, String t) {
				LogUtil.d("付款或红包接口返回的字符串:" + t);
				if (callback != null) {
					try {
						Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(t),
								new TypeReference<Response<Object>>() {
								});
						// Only errorCode 0 passes the result object on. Every other code is
						// forwarded unchanged with the server's message.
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
						// Code 2008 is reported when the body cannot be parsed; code 2009 below is
						// reported when the request itself fails.
						callback.onFailed(2008, "解析付款或红包接口结果失败", "");
					}
				}
			}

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
				if (callback != null) {
					callback.onFailed(2009, showMessage, detailMessage);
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
