/*
 * Sends user-account requests (verification code, password reset, code-based login/registration,
 * third-party login) and turns each raw JSON reply into a typed callback. Each endpoint has two
 * overloads: one packs named arguments into a form map, and the other posts that map through
 * BaseDaoNet with an AjaxCallBack adapter. The adapter forwards start, progress and cancel events,
 * and reports transport failures as 2009. On success it decodes a Response envelope and hands the
 * caller either the result or the server's error code.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v1.UserResourceService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Every public method is final, so subclasses cannot change how parameters are packed or replies
 * decoded.
 */
public class GeneratedUserResourceService extends BaseService {
	
	//接口：获取验证码
	public final void postUserGetVerifyCode(Context context, String userName, final ServiceCallBack<Object> callback) {
		// A new map is built per call, and null arguments are left out rather than sent, so
		// passing a null userName posts an empty form.
		Map<String, String> params = new HashMap<String, String>();
		if (userName != null) {
			params.put("userName", userName);
		}
		// The map overload also lets callers send keys this signature does not offer.
		postUserGetVerifyCode(context, params, callback);
	}

	//接口：获取验证码
	public final void postUserGetVerifyCode(Context context, Map<String, String> params,
			final ServiceCallBack<Object> callback) {
		// BaseDaoNet.post drives this adapter; each override only relays to the caller's
		// ServiceCallBack, with the reply handling in onSuccess.
		BaseDaoNet.post(context, UserResourceService.USER_GET_VERIFY_CODE, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				// A null callback does not stop the request; its events are just dropped.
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
				// The transport status code only reaches the log; the caller always sees 2009
				// instead, which keeps network failures apart from server error codes and the
				// parse code -2.
				LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == "
						+ detailMessage);

				// 网络层失败统一以 2009 上报
				if (callback != null) {
					callback.onFailed(2009, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String t) {
				LogUtil.d("statusCode == " + statusCode + ", 获取验证码接口返回的字符串:" + t);

				// With no callback, the body is logged but never parsed.
				if (callback != null) {
					try {
						// The body is read as a tree first and then bound to Response; the
						// anonymous TypeReference keeps the generic argument, which erasure would
						// otherwise lose.
						Response<Object> r = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<Object>>() {
                        });

						// Only errorCode 0 counts as success. For example, a reply with errorCode
						// 1001 becomes onFailed(1001, server message, ""), with an empty detail
						// string.
						switch (r.getErrorCode()) {

						case 0:
							callback.onSuccess(r.getResult());
							break;

						default:
							callback.onFailed(r.getErrorCode(), r.getErrorMessage(), "");
							break;
						}
					} catch (Exception e) {
						// This catch also covers exceptions thrown by callback.onSuccess or
						// onFailed inside the try, so those are reported to the same callback as
						// -2.
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析获取验证码接口结果失败", "");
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
	
	//接口：忘记密码
	public final void postForgetPassword(Context context, String userName, String pwd, String code,
			final ServiceCallBack<Object> callback) {
		// Example: userName "a", pwd null, code "123" gives {userName=a, code=123}, and the server
		// never sees a pwd key.
		Map<String, String> params = new HashMap<String, String>();
		if (userName != null) {
			params.put("userName", userName);
		}
		if (pwd != null) {
			params.put("pwd", pwd);
		}
		if (code != null) {
			params.put("code", code);
		}
		postForgetPassword(context, params, callback);
	}

	//接口：忘记密码
	public final void postForgetPassword(Context context, Map<String, String> params,
			final ServiceCallBack<Object> callback) {
		// This follows the same relay and decode steps as the verification-code request; only the
		// endpoint and log text differ.
		BaseDaoNet.post(context, UserResourceService.USER_FORGET_PASSWORD, params, new AjaxCallBack<String>() {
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

				// 网络层失败统一以 2009 上报
				if (callback != null) {
					callback.onFailed(2009, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String t) {
				LogUtil.d("statusCode == " + statusCode + ", 忘记密码接口接口返回的字符串:" + t);

				if (callback != null) {
					try {
						Response<Object> r = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<Object>>() {
                        });

						// The result is passed through as a plain Object, so the caller must know
						// its shape.
						switch (r.getErrorCode()) {

						case 0:
							callback.onSuccess(r.getResult());
							break;

						default:
							callback.onFailed(r.getErrorCode(), r.getErrorMessage(), "");
							break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析忘记密码接口接口结果失败", "");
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
	
	//接口：登录/注册 V2
	public final void postregistAndLoginNewV2(Context context, String userName, String code,
			final ServiceCallBack<UserInfo> callback) {
		// The login/registration request sends only userName and code; there is no password field
		// in this form.
		Map<String, String> params = new HashMap<String, String>();
		if (userName != null) {
			params.put("userName", userName);
		}
		if (code != null) {
			params.put("code", code);
		}
		postregistAndLoginNewV2(context, params, callback);
	}

	//接口：登录/注册 V2
	public final void postregistAndLoginNewV2(Context context, Map<String, String> params,
			final ServiceCallBack<UserInfo> callback) {
		// This is the same flow as above, but the reply is bound to Response<UserInfo>, so
		// onSuccess receives a UserInfo.
		BaseDaoNet.post(context, UserResourceService.USER_REGISTER_AND_LOGIN_NEWV2, params, new AjaxCallBack<String>() {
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

				// 网络层失败统一以 2009 上报
				if (callback != null) {
					callback.onFailed(2009, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String t) {
				LogUtil.d("statusCode == " + statusCode + ", 登录接口返回的字符串:" + t);

				if (callback != null) {
					try {
						// The TypeReference must name UserInfo here; with Object, the result would
						// not bind to UserInfo and the callback's type argument would not match.
						Response<UserInfo> r = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<UserInfo>>() {
                        });

						switch (r.getErrorCode()) {

						case 0:
							callback.onSuccess(r.getResult());
                            break;
						default:
							callback.onFailed(r.getErrorCode(), r.getErrorMessage(), "");
							break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析登录接口结果失败", "");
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
	
	//接口：第三方登录
	public final void postLoginAccountThirdParty(Context context, String accessToken, String openId, String thirdParty,
			final ServiceCallBack<UserInfo> callback) {
		// Each of the three keys is optional in the same way; a null openId, for instance, is just
		// absent from the form.
		Map<String, String> params = new HashMap<String, String>();
		if (accessToken != null) {
			params.put("accessToken", accessToken);
		}
		if (openId != null) {
			params.put("openId", openId);
		}
		if (thirdParty != null) {
			params.put("thirdParty", thirdParty);
		}
		postLoginAccountThirdParty(context, params, callback);
	}

	//接口：第三方登录
	public final void postLoginAccountThirdParty(Context context, Map<String, String> params,
			final ServiceCallBack<UserInfo> callback) {
		// This posts to the third-party login endpoint; the reply handling matches the
		// login/registration request.
		BaseDaoNet.post(context, UserResourceService.USER_LOGIN_ACCOUNT_THIRD_PARTY, params,
				new AjaxCallBack<String>() {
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

						// 网络层失败统一以 2009 上报
						if (callback != null) {
							callback.onFailed(2009, showMessage, detailMessage);
						}
					}

					@Override
					public void onSuccess(int statusCode, String t) {
						LogUtil.d("statusCode == " + statusCode + ", 接口返回的字符串:" + t);

						if (callback != null) {
							try {
								Response<UserInfo> r = JsonUtil.node2pojo(JsonUtil.json2node(t),
										new TypeReference<Response<UserInfo>>() {
                                        });

								// A nonzero code again becomes onFailed with an empty detail
								// string, so the server message is the only text the caller gets.
								switch (r.getErrorCode()) {

								case 0:
									callback.onSuccess(r.getResult());
									break;

								default:
									callback.onFailed(r.getErrorCode(), r.getErrorMessage(), "");
									break;
								}
							} catch (Exception e) {
								LogUtil.e(e.getMessage(), e);
								// This failure message, like the success log, does not name the
								// endpoint, unlike the other three methods.
								callback.onFailed(-2, "解析接口结果失败", "");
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
