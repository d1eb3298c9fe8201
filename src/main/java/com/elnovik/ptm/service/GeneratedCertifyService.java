/*
 * Wraps six certification endpoints as asynchronous calls that report back through a typed
 * ServiceCallBack. Each public method builds its URL from CertifyService, sometimes from a uid or
 * an id, and sends a GET or POST through BaseDaoNet. The AjaxCallBack<String> it supplies passes
 * start, progress, failure and cancel events on unchanged. On success only status 200 is parsed,
 * by turning the JSON text into a node with JsonUtil.json2node and then into the method's result
 * type with node2pojo. Any other status becomes onFailed with the raw body as the message, and a
 * parsing exception becomes onFailed with code -2.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.certify.Certificate;
import com.elnovik.ptm.bean.certify.CertificateResult;
import com.elnovik.ptm.bean.imposter.ImposterResult;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.userresource.UserIdentificationResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v2.CertifyService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * 认证服务
 **/
public class GeneratedCertifyService extends BaseService {
    /**
     * Fetches certification data for the given uid by GET from CertifyService.renzhengxinxi(uid)
     * and delivers it as a Certificate; postImposters parses the same type.
     */
    public final void getImposters(final Context context,final String uid, final ServiceCallBack<Certificate> callback) {
        // No parameter map is sent; the uid reaches the server only through the URL built from it.
        BaseDaoNet.new_get(context, CertifyService.renzhengxinxi(uid), null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                // Every relay step checks callback first, so a caller may pass null and only the
                // request itself and the logging still happen.
                if (callback != null) callback.onStart();
            }
            @Override
            public void onLoading(long count, long current) {
                if (callback != null) callback.onLoading(count, current);
            }
            @Override
            public void onFailed(int errorCode, String showMessage, String detailMessage) {
                // Transport failures are logged with all three fields before they are forwarded,
                // so the details are kept in the log even when no callback was given.
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage
                        + ", detailMessage == " + detailMessage);
                if (callback != null) callback.onFailed(errorCode, showMessage, detailMessage);
            }
            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", 获取最新的已审核代练认证信息接口返回的字符串:" + result);
                try {
                    // The null check covers the whole switch, so with no callback the response
                    // body is logged but never parsed.
                    if (callback != null) switch (statusCode) {
                    // Only exactly 200 counts as success; for example a 201 or 204 response falls
                    // through to the default branch and is reported as a failure.
                    case 200:// ok
                        // The anonymous TypeReference subclass keeps the full generic type
                        // available to Jackson at runtime, which a plain Class argument cannot do
                        // for parameterized types.
                        Certificate entity = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<Certificate>() {
                        });
                        callback.onSuccess(entity);
                        break;
                    default:
                        // The raw response text is passed as showMessage with an empty detail, so
                        // whatever the server returned reaches the caller as the message to show.
                        callback.onFailed(statusCode, result, "");
                        break;
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    // Code -2 marks a local parsing failure, so callers can tell it apart from
                    // HTTP status codes; the stack trace is logged on the line above.
                    callback.onFailed(-2, "解析获取最新的已审核代练认证信息接口结果失败", "");
                }
            }
            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }
        });
    }

    /**
     * Submits the caller's params map by POST to CertifyService.renzheng(uid) and parses the reply
     * into a Certificate, the same type getImposters returns.
     */
    public final void postImposters(final Context context,final String uid,Map<String, Object> params,final ServiceCallBack<Certificate> callback) {
        // Unlike the GET methods, the body comes from params, which is passed through as given
        // without being checked or copied here.
        BaseDaoNet.new_post(context, CertifyService.renzheng(uid),params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) callback.onStart();
            }
            @Override
            public void onLoading(long count, long current) {
                if (callback != null) callback.onLoading(count, current);
            }
            @Override
            public void onFailed(int errorCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage
                        + ", detailMessage == " + detailMessage);
                if (callback != null) callback.onFailed(errorCode, showMessage, detailMessage);
            }
            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", 用户发起代练认证申请请求，提交认证信息接口返回的字符串:" + result);
                try {
                    if (callback != null) switch (statusCode) {
                    case 200:// ok
                        Certificate entity = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<Certificate>() {
                        });
                        callback.onSuccess(entity);
                        break;
                    default:
                        callback.onFailed(statusCode, result, "");
                        break;
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    callback.onFailed(-2, "解析用户发起代练认证申请请求，提交认证信息接口结果失败", "");
                }
            }
            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }
        });
    }
    
	/**
	 * Posts to the fixed CertifyService.getAuthOrder URL with no uid and no body, and delivers the
	 * reply as an OrderCreateResult.
	 */
	public final void postAuthOrder(final Context context,final ServiceCallBack<OrderCreateResult> callback) {
		BaseDaoNet.new_post(context, CertifyService.getAuthOrder,null, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if (callback != null)
					callback.onStart();
			}
			@Override
			public void onLoading(long count, long current) {
				if (callback != null)
					callback.onLoading(count, current);
			}
			@Override
			public void onFailed(int errorCode, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == "+ detailMessage);
				if (callback != null)
					callback.onFailed(errorCode, showMessage, detailMessage);
			}
			@Override
			public void onSuccess(int statusCode, String result) {
				LogUtil.d("statusCode == " + statusCode + ", 认证下单接口接口返回的字符串:" + result);
				try {
					if (callback != null)
						switch (statusCode) {
							case 200:// ok
								// A reply that is not valid JSON, or that does not map onto
								// OrderCreateResult, throws here and ends in the -2 failure below
								// instead of onSuccess.
								OrderCreateResult entity = JsonUtil.node2pojo(JsonUtil.json2node(result),new TypeReference<OrderCreateResult>() {});
								callback.onSuccess(entity);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
				} catch (Exception e) {
					LogUtil.e(e.getMessage(), e);
					callback.onFailed(-2,"解析认证下单接口接口结果失败", "");
				}
			}
			@Override
			public void onCancel() {
				if (callback != null)
					callback.onCancel();
			}
		});
	}

	/**
	 * Fetches from CertifyService.jdsz(uid) by GET and parses the 200 reply into a
	 * CertificateResult.
	 */
	public final void getjdsz(final Context context,final String uid,final ServiceCallBack<CertificateResult> callback) {
		BaseDaoNet.new_get(context, CertifyService.jdsz(uid),null, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if (callback != null)
					callback.onStart();
			}
			@Override
			public void onLoading(long count, long current) {
				if (callback != null)
					callback.onLoading(count, current);
			}
			@Override
			public void onFailed(int errorCode, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == "+ detailMessage);
				if (callback != null)
					callback.onFailed(errorCode, showMessage, detailMessage);
			}
			@Override
			public void onSuccess(int statusCode, String result) {
				LogUtil.d("statusCode == " + statusCode + ", 通过这个接口用户可以看到自己是否已认证接口返回的字符串:" + result);
				try {
					if (callback != null)
						switch (statusCode) {
							case 200:// ok
								CertificateResult entity = JsonUtil.node2pojo(JsonUtil.json2node(result),new TypeReference<CertificateResult>() {});
								callback.onSuccess(entity);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
				} catch (Exception e) {
					LogUtil.e(e.getMessage(), e);
					callback.onFailed(-2,"解析通过这个接口用户可以看到自己是否已认证接口结果失败", "");
				}
			}
			@Override
			public void onCancel() {
				if (callback != null)
					callback.onCancel();
			}
		});
	}
    
	/**
	 * Fetches from CertifyService.getUserIdentification(uid) by GET and parses the 200 reply into
	 * a UserIdentificationResult.
	 */
	public final void getUserIdentification(final Context context,final String uid,final ServiceCallBack<UserIdentificationResult> callback) {
		BaseDaoNet.new_get(context, CertifyService.getUserIdentification(uid),null, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if (callback != null)
					callback.onStart();
			}
			@Override
			public void onLoading(long count, long current) {
				if (callback != null)
					callback.onLoading(count, current);
			}
			@Override
			public void onFailed(int errorCode, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == "+ detailMessage);
				if (callback != null)
					callback.onFailed(errorCode, showMessage, detailMessage);
			}
			@Override
			public void onSuccess(int statusCode, String result) {
				LogUtil.d("statusCode == " + statusCode + ", 获取代练认证信息接口返回的字符串:" + result);
				try {
					if (callback != null)
						switch (statusCode) {
							case 200:// ok
								UserIdentificationResult entity = JsonUtil.node2pojo(JsonUtil.json2node(result),new TypeReference<UserIdentificationResult>() {});
								callback.onSuccess(entity);
								break;
							default:
								// Non-200 statuses reach this branch only after BaseDaoNet has
								// already called onSuccess, so failures come either from onFailed
								// above or from here.
								callback.onFailed(statusCode, result, "");
								break;
						}
				} catch (Exception e) {
					LogUtil.e(e.getMessage(), e);
					callback.onFailed(-2,"解析获取代练认证信息接口结果失败", "");
				}
			}
			@Override
			public void onCancel() {
				if (callback != null)
					callback.onCancel();
			}
		});
	}

	/**
	 * Looks up a record by id rather than by uid, using CertifyService.getImposterInfoById(id),
	 * and delivers it as an ImposterResult.
	 */
	public final void getImposterInfoById(final Context context,final String id,final ServiceCallBack<ImposterResult> callback) {
		BaseDaoNet.new_get(context, CertifyService.getImposterInfoById(id),null, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if (callback != null)
					callback.onStart();
			}
			@Override
			public void onLoading(long count, long current) {
				if (callback != null)
					callback.onLoading(count, current);
			}
			@Override
			public void onFailed(int errorCode, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorCode + ", showMessage == " + showMessage + ", detailMessage == "+ detailMessage);
				if (callback != null)
					callback.onFailed(errorCode, showMessage, detailMessage);
			}
			@Override
			public void onSuccess(final int statusCode, String result) {
				LogUtil.d("statusCode == " + statusCode + ", 获取陪玩信息接口返回的字符串:" + result);
				try {
					if (callback != null)
						switch (statusCode) {
							case 200:// ok
								ImposterResult entity = JsonUtil.node2pojo(JsonUtil.json2node(result),new TypeReference<ImposterResult>() {});
								callback.onSuccess(entity);
								break;
							default:
								// As in the other methods, the status code itself becomes the
								// error code passed to the caller, so -2 cannot collide with it
								// for normal HTTP statuses.
								callback.onFailed(statusCode, result, "");
								break;
						}
				} catch (Exception e) {
					LogUtil.e(e.getMessage(), e);
					callback.onFailed(-2,"解析获取陪玩信息接口结果失败", "");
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
