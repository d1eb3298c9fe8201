/*
 * Adds account calls on top of GeneratedAccountService: a charge request parsed by hand from the
 * JSON tree, a picture list fetched through ResponseCallBack, and overloads that forward to the
 * wider forms with null as the first argument. Each request goes through BaseDaoNet, and its
 * AjaxCallBack events are relayed to the caller's ServiceCallBack, which may be null.
 */
package com.elnovik.ptm.service;

import com.elnovik.ptm.service.v1.GeneratedAccountService;
import com.elnovik.ptm.bean.account.UserPicture;
import com.elnovik.ptm.bean.account.UserPictureResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.bean.Response;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * Contains Account Services
 *
 */
public class AccountService extends GeneratedAccountService {

	/**
	 * 用户充值,返回ping++的支付凭证
	 */
	public void postAccountCharge(Map<String, String> params, final ServiceCallBack<String> callBack) {
		BaseDaoNet.post(Contact.ACCOUNT_CHARGE, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if(callBack != null)
					callBack.onStart();
			}

			@Override
			public void onFailed(int errorCode, String message, String errString) {
				// Any transport failure reaches the caller as code 2009, whatever errorCode was;
				// message and errString pass through unchanged.
				if(callBack != null)
					callBack.onFailed(2009, message, errString);
			}

			@Override
			public void onLoading(long curProgress, long totalSize) {
				if(callBack != null)
					callBack.onLoading(curProgress, totalSize);
			}

			@Override
			public void onSuccess(int code, String json) {
				LogUtil.d("用户充值,返回ping++的支付凭证返回的字符串:" + json);
				ServiceCallBack back = callBack;
				if (back != null) {
					try {
						JsonNode jsonNode = JsonUtil.json2node(json);
						JsonNode result;
						String resultStr = "";
						// If the errorCode or errorMessage field is missing, get returns null and
						// the call throws; the outer catch then turns this into code 2008.
						switch (jsonNode.get("errorCode").asInt()) {
							case 0:
								// Only a missing result or token is caught here. It is logged, and
								// onSuccess still runs with the empty string set above.
								try {
									result = jsonNode.get("result");
									// toString gives the node's JSON text, so a string token keeps
									// its surrounding quotes.
									resultStr = result.get("token").toString();
								} catch (Exception e) {
									LogUtil.e("", e);
								}
								callBack.onSuccess(resultStr);
								break;
							// Code 1001 is reported in the same way as the default branch.
							case 1001:
								callBack.onFailed(1001, jsonNode.get("errorMessage").asText(""), "");
								break;
							default:
								callBack.onFailed(jsonNode.get("errorCode").asInt(), jsonNode.get("errorMessage").asText(""), "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callBack.onFailed(2008, "解析用户充值,返回ping++的支付凭证提交失败", "");
					}
				}
			}

			@Override
			public void onCancel() {
				if(callBack != null)
					callBack.onCancel();
			}
		});
	}

	/**
	 * 获取用户照片（GET，无参数）。
	 */
	public void getUserPictures(String userId, final ServiceCallBack<UserPictureResult> callback) {
		// Parsing and relaying the callback are left to ResponseCallBack, which is given the
		// Response type to read and a label.
		BaseDaoNet.get(Contact.getUserPictures(userId), null, new ResponseCallBack<UserPictureResult>(callback,
				new TypeReference<Response<UserPictureResult>>() {
				}, "获取用户照片"));
	}

	/*
	 * The forms below take no Context (screens call them so); each sends the same request with
	 * a null context, as EaseUserHelper and OrderInfoUpdater already do.
	 */

	public final void getUserProfile(String userId, final ServiceCallBack<UserInfo> callback) {
		getUserProfile(null, userId, callback);
	}

	public final void postAccountPictureAdd(String userId, String picture, final ServiceCallBack<UserPicture> callback) {
		postAccountPictureAdd(null, userId, picture, callback);
	}

	public final void deleteAccountPicture(String userId, String pictureId, final ServiceCallBack<Object> callback) {
		deleteAccountPicture(null, userId, pictureId, callback);
	}

	public final void putPutBindPhone(String phone, String code, final ServiceCallBack<Object> callback) {
		putPutBindPhone(null, phone, code, callback);
	}

	public final void putUserInfo(Map<String, String> params, final ServiceCallBack<Object> callback) {
		putUserInfo(null, params, callback);
	}

}
