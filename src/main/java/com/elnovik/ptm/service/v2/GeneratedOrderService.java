/*
 * Wraps the order endpoints as asynchronous calls that each send one request through BaseDaoNet
 * and report the outcome to a typed ServiceCallBack. Each public method picks a URL from
 * OrderService, either a fixed constant or a builder fed a uid or orderId. It then calls new_post
 * or new_get with an anonymous AjaxCallBack<String>, which forwards start, progress, failure and
 * cancel events unchanged when the caller's callback is non-null. On success only HTTP status 200
 * is parsed, through JsonUtil.json2node and then node2pojo with a TypeReference, into that
 * method's result type. Any other status, or an exception while handling the body, is turned into
 * onFailed. The class keeps no state of its own, so the methods can be called in any order and
 * concurrently as far as this code is concerned.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.bean.orders.OrderAcquireResult;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.orders.OrderInfoResult;
import com.elnovik.ptm.bean.orders.OrdersResult;
import com.elnovik.ptm.bean.orders.ShareRedResult;
import com.elnovik.ptm.bean.product.ProductResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.OrderService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * Every method is final, so a subclass cannot change how a response is mapped, and none returns a
 * value: results reach the caller only through the callback argument. SERVICE_LAYER_ERROR, used
 * for parse failures, is inherited from BaseService.
 */
public class GeneratedOrderService extends BaseService {

	/**
	 * <p>分享红包接口</p>
	 *
	 * @param context
	 * @param params
	 * @param callback
	 */
	public final void postShareRed(final Context context, final Map<String, Object> params, final ServiceCallBack<ShareRedResult> callback) {
		// Sends params as the request body to the fixed SHARE_RED address; only four methods here
		// post a body (this one, postPay, postImposterFinishOrder and postOrders), and all the
		// rest pass null.
		BaseDaoNet.new_post(context, OrderService.SHARE_RED, params, new AjaxCallBack<String>() {

			// Each event method checks callback for null on its own, so a caller may pass null to
			// fire the request and ignore every outcome; the request is still sent in that case.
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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				// The failure is logged before the null check, so network-level errors are
				// recorded even when no callback was supplied.
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				// With a null callback the body is never parsed, so a malformed response produces
				// no log and no error in that case.
				if (callback != null) {
					ShareRedResult o = null;
					// parsed stays false on any non-200 status and when parsing throws, which
					// keeps onSuccess from firing in both cases; for example status 204 takes the
					// default branch, calls onFailed(204, body, "") and leaves o null.
					boolean parsed = false;
					try {
						// Only an exact 200 counts as success; 201 or 204 are reported as failures
						// with the raw body as the message.
						switch (statusCode) {
							case 200:
								// The anonymous TypeReference subclass keeps the full type
								// ShareRedResult available at runtime, which is what lets Jackson
								// build the right bean from the parsed node.
								o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<ShareRedResult>() {});
								// The caller's onSuccess runs after this try, so an exception
								// thrown by that handler is not reported as onFailed with code -2.
								parsed = true;
								break;
							default:
								// The raw response text becomes showMessage and detailMessage is
								// empty, so whatever the server put in a non-200 body is what the
								// caller receives to display.
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析分享红包接口结果失败", "");
					}
					// Because this call sits outside the try, an exception thrown by the caller's
					// handler propagates out of this onSuccess to whatever invoked it.
					if (parsed) {
						callback.onSuccess(o);
					}
					// This debug line runs on every path through the non-null branch, including
					// the default status branch and the catch block.
					LogUtil.d("解析分享红包接口成功");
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
	
	/**
	 * <p>接受订单接口</p>
	 *
	 * @param context
	 * @param uid
	 * @param orderId
	 * @param callback
	 */
	public final void postAcceptImposterOrders(final Context context, final String uid, final String orderId, final ServiceCallBack<Object> callback) {
		// Passes null params: uid and orderId reach the server only through the URL built by
		// OrderService.acceptImposterOrders.
		BaseDaoNet.new_post(context, OrderService.acceptImposterOrders(uid, orderId), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					// Unlike postShareRed, onSuccess is called inside this try, so an exception
					// thrown by the caller's handler is caught as well and followed by onFailed
					// with SERVICE_LAYER_ERROR; one response can then reach both callbacks. The
					// same holds for every method below.
					try {
						switch (statusCode) {
							case 200:
								// With TypeReference<Object> no specific bean is targeted, so the
								// caller receives whatever untyped value JsonUtil builds from the
								// body and must inspect or cast it itself.
								Object o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<Object>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						// The message text differs per method and is the only part of this failure
						// path that tells which endpoint failed to parse.
						callback.onFailed(SERVICE_LAYER_ERROR, "解析接受订单接口结果失败", "");
					}
					LogUtil.d("解析接受订单接口成功");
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
	
	/**
	 * <p>继续订单接口</p>
	 *
	 * @param context
	 * @param orderId
	 * @param callback
	 */
	public final void postContinueOrder(final Context context, final String orderId, final ServiceCallBack<Order> callback) {
		// Posts with an empty body to the URL from continueOrder(orderId); the reply is read as a
		// bare Order rather than a wrapper result type.
		BaseDaoNet.new_post(context, OrderService.continueOrder(orderId), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// If the JSON shape cannot be bound to Order, the exception from
								// node2pojo lands in the catch below and the caller sees onFailed,
								// not a partial Order.
								Order o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<Order>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析继续订单接口结果失败", "");
					}
					LogUtil.d("解析继续订单接口成功");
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
	
	/**
	 * <p>订单用户准备就绪接口</p>
	 * 当用户点击就绪之后调用这个接口
	 *
	 * @param context
	 * @param orderId
	 * @param callback
	 */
	public final void postUserReady(final Context context, final String orderId, final ServiceCallBack<Object> callback) {
		// The order id is carried only inside the path built by OrderService.postUserReady; no
		// body params are sent.
		BaseDaoNet.new_post(context, OrderService.postUserReady(orderId), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						// Any other status, for example 400, goes straight to onFailed(400, body,
						// "") with no parsing attempted, so an error body is never mapped to a
						// bean.
						switch (statusCode) {
							case 200:
								// The ready call's reply is left untyped, like the accept, finish,
								// cancel and reject calls.
								Object o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<Object>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析在用户点击就绪之后接口结果失败", "");
					}
					LogUtil.d("解析在用户点击就绪之后接口成功");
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
	
	/**
	 * <p>订单支付接口</p>
	 * 在调用下单接口之后，调用这个接口生成支付订单所需的ping++信息接口
	 *
	 * @param context
	 * @param orderId
	 * @param params
	 * @param callback
	 */
	public final void postPay(final Context context, final String orderId, final Map<String, Object> params, final ServiceCallBack<OrderCreateResult> callback) {
		// Sends both the orderId in the path and params as the body; params is handed to new_post
		// as given, so the caller decides its keys.
		BaseDaoNet.new_post(context, OrderService.pay(orderId), params, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// OrderCreateResult is also the reply type of postToPay,
								// postGaiPai and postOrders, so a single callback type can handle
								// all four.
								OrderCreateResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrderCreateResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						// The fixed failure text here is longer than most, but it carries no data
						// from the response; the body is only logged through the exception.
						callback.onFailed(SERVICE_LAYER_ERROR, "解析在调用下单接口之后，调用这个接口生成支付订单所需的ping++信息接口结果失败", "");
					}
					LogUtil.d("解析在调用下单接口之后，调用这个接口生成支付订单所需的ping++信息接口成功");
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
	
	/**
	 * <p>去支付接口</p>
	 *
	 * @param context
	 * @param orderId
	 * @param callback
	 */
	public final void postToPay(final Context context, final String orderId, final ServiceCallBack<OrderCreateResult> callback) {
		// Same result type as postPay but with no body: only the orderId inside the URL identifies
		// the order.
		BaseDaoNet.new_post(context, OrderService.toPay(orderId), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// A 200 with an empty or non-JSON body is expected to throw during
								// parsing and be reported through the catch with
								// SERVICE_LAYER_ERROR rather than as onSuccess(null).
								OrderCreateResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrderCreateResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析去支付接口结果失败", "");
					}
					LogUtil.d("解析去支付接口成功");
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
	
	/**
	 * <p>代练完成订单接口</p>
	 *
	 * @param context
	 * @param orderId
	 * @param params
	 * @param callback
	 */
	public final void postImposterFinishOrder(final Context context, final String orderId, final Map<String, Object> params, final ServiceCallBack<Object> callback) {
		// Combines an orderId path with a params body, like postPay, but the reply is untyped.
		BaseDaoNet.new_post(context, OrderService.imposterFinishOrder(orderId), params, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						// The status switch is identical across methods; only the TypeReference
						// and the failure text change from one method to the next.
						switch (statusCode) {
							case 200:
								Object o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<Object>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析代练完成订单接口结果失败", "");
					}
					LogUtil.d("解析代练完成订单接口成功");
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
	
	/**
	 * <p>取消订单接口 : 代练取消订单</p>
	 *
	 * @param context
	 * @param uid
	 * @param orderId
	 * @param callback
	 */
	public final void postCancelImposterOrder(final Context context, final String uid, final String orderId, final ServiceCallBack<Object> callback) {
		// Takes both uid and orderId, folded into one URL, whereas postCancelOrder below needs
		// only orderId.
		BaseDaoNet.new_post(context, OrderService.cancelImposterOrder(uid, orderId), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// The untyped reply means a change in the server's response shape
								// never causes a parse failure here, only surprises for the
								// caller.
								Object o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<Object>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析代练取消订单接口结果失败", "");
					}
					LogUtil.d("解析代练取消订单接口成功");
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
	
	/**
	 * <p>取消订单接口</p>
	 *
	 * @param context
	 * @param orderId
	 * @param callback
	 */
	public final void postCancelOrder(final Context context, final String orderId, final ServiceCallBack<Object> callback) {
		// Posts with a null body; the order is named solely by the URL from cancelOrder(orderId).
		BaseDaoNet.new_post(context, OrderService.cancelOrder(orderId), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						// As elsewhere, a non-200 status is passed through as the error code, so
						// the caller can tell an HTTP status such as 404 from a parse failure by
						// the code value.
						switch (statusCode) {
							case 200:
								Object o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<Object>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析取消订单接口结果失败", "");
					}
					LogUtil.d("解析取消订单接口成功");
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
	
	/**
	 * <p>订单改派接口</p>
	 * 当用户收到陪玩的拒绝定向下单的信息之后，用户可以通过这个接口选择是否改为改派
	 *
	 * @param context
	 * @param orderId
	 * @param callback
	 */
	public final void postGaiPai(final Context context, final String orderId, final ServiceCallBack<OrderCreateResult> callback) {
		// Posts with a null body to the URL from gaiPai(orderId) and expects an OrderCreateResult
		// back, the same type as order creation.
		BaseDaoNet.new_post(context, OrderService.gaiPai(orderId), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// Reusing OrderCreateResult means any field the reassign reply
								// lacks is simply left at its bean default, provided node2pojo
								// does not reject the shape.
								OrderCreateResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrderCreateResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析当用户收到陪玩的拒绝定向下单的信息之后，用户可以通过这个接口选择是否改为改派接口结果失败", "");
					}
					LogUtil.d("解析当用户收到陪玩的拒绝定向下单的信息之后，用户可以通过这个接口选择是否改为改派接口成功");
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
	
	/**
	 * <p>抢单接口</p>
	 *
	 * @param context
	 * @param orderId
	 * @param callback
	 */
	public final void postAcquireOrder(final Context context, final String orderId, final ServiceCallBack<OrderAcquireResult> callback) {
		// Posts with a null body to the URL from acquireOrder(orderId); OrderAcquireResult is used
		// by no other method in this class.
		BaseDaoNet.new_post(context, OrderService.acquireOrder(orderId), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// Parse errors here reach the caller as SERVICE_LAYER_ERROR, while
								// a status such as 409 arrives as onFailed(409, body, ""), so the
								// two cases can be told apart by code.
								OrderAcquireResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrderAcquireResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析抢单接口结果失败", "");
					}
					LogUtil.d("解析抢单接口成功");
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
	
	/**
	 * <p>当陪玩收到定向下单通知之后，可以通过这个接口拒绝这笔订单，之后会通知用户接口</p>
	 *
	 * @param context
	 * @param orderId
	 * @param callback
	 */
	public final void postRejectOrder(final Context context, final String orderId, final ServiceCallBack<Object> callback) {
		// Posts with a null body to the URL from rejectOrder(orderId); the reply is untyped.
		BaseDaoNet.new_post(context, OrderService.rejectOrder(orderId), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// The Object result is passed on as is; this method adds no check
								// that the body holds anything.
								Object o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<Object>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析当陪玩收到定向下单通知之后，可以通过这个接口拒绝这笔订单，之后会通知用户接口结果失败", "");
					}
					LogUtil.d("解析当陪玩收到定向下单通知之后，可以通过这个接口拒绝这笔订单，之后会通知用户接口成功");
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
	
	/**
	 * <p>订单创建接口</p>
	 * 在用户填写完订单信息后调用
	 *
	 * @param context
	 * @param params
	 * @param callback
	 */
	public final void postOrders(final Context context, final Map<String, Object> params, final ServiceCallBack<OrderCreateResult> callback) {
		// Posts params to the fixed ORDERS address; the OrderCreateResult it yields is the same
		// type postPay returns for the next step.
		BaseDaoNet.new_post(context, OrderService.ORDERS, params, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// The created order's data is available to the caller only inside
								// onSuccess; nothing is cached in this class.
								OrderCreateResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrderCreateResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析在用户填写完订单信息后调用接口结果失败", "");
					}
					LogUtil.d("解析在用户填写完订单信息后调用接口成功");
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
	
	/**
	 * <p>获取商品列表</p>
	 *
	 * @param context
	 * @param callback
	 */
	public final void getProducts(final Context context, final ServiceCallBack<ProductResult> callback) {
		// GET to the fixed PRODUCT_LIST address with null params, so no query values are added
		// here; ProductResult is used only by this method.
		BaseDaoNet.new_get(context, OrderService.PRODUCT_LIST, null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// A 200 response is bound to ProductResult; any other status goes
								// to onFailed with the raw body.
								ProductResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<ProductResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析商品列表接口接口结果失败", "");
					}
					LogUtil.d("解析商品列表接口接口成功");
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
	
	/**
	 * <p>获取指定代练用户所有下单数据列表</p>
	 *
	 * @param context
	 * @param uid
	 * @param callback
	 */
	public final void getImposterOrders(final Context context, final String uid, final ServiceCallBack<OrdersResult> callback) {
		// GET with null params; the uid is placed in the URL by OrderService.getImposterOrders.
		BaseDaoNet.new_get(context, OrderService.getImposterOrders(uid), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// OrdersResult is shared by this method, getImposterInfo,
								// getOrders and getAssignableOrders.
								OrdersResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrdersResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析获取指定代练用户所有下单数据列表接口结果失败", "");
					}
					LogUtil.d("解析获取指定代练用户所有下单数据列表接口成功");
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
	
	/**
	 * <p>获取指定代练用户接单相关数据</p>
	 *
	 * @param context
	 * @param uid
	 * @param callback
	 */
	public final void getImposterInfo(final Context context, final String uid, final ServiceCallBack<OrdersResult> callback) {
		// Hits a different address from getImposterOrders but parses into the same OrdersResult
		// type, so a body that cannot be bound to OrdersResult ends in the catch below.
		BaseDaoNet.new_get(context, OrderService.getImposterInfo(uid), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// Binding rules are those of node2pojo for OrdersResult; this
								// callback does no field checks of its own.
								OrdersResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrdersResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析获取指定代练用户接单相关数据接口结果失败", "");
					}
					LogUtil.d("解析获取指定代练用户接单相关数据接口成功");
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
	
	/**
	 * <p>获取指定用户所有下单数据列表接口</p>
	 *
	 * @param context
	 * @param uid
	 * @param callback
	 */
	public final void getOrders(final Context context, final String uid, final ServiceCallBack<OrdersResult> callback) {
		// GET with null params; uid reaches the server only inside the URL from
		// OrderService.getOrders.
		BaseDaoNet.new_get(context, OrderService.getOrders(uid), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// A successful reply is delivered as one OrdersResult; no paging
								// or merging happens in this class.
								OrdersResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrdersResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析获取指定用户所有下单数据列表接口结果失败", "");
					}
					LogUtil.d("解析获取指定用户所有下单数据列表接口成功");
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
	
	/**
	 * <p>获取指定用户下单相关数据</p>
	 *
	 * @param context
	 * @param uid
	 * @param callback
	 */
	public final void getInfo(final Context context, final String uid, final ServiceCallBack<OrderInfoResult> callback) {
		// GET with null params; the reply type OrderInfoResult is shared with getOrderInfo,
		// getYiYouDingdan and getGetCurrentOrderByUid.
		BaseDaoNet.new_get(context, OrderService.getInfo(uid), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// The caller receives a freshly parsed OrderInfoResult on each
								// call; nothing is kept between calls.
								OrderInfoResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrderInfoResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析获取指定用户下单相关数据接口结果失败", "");
					}
					LogUtil.d("解析获取指定用户下单相关数据接口成功");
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
	
	/**
	 * <p>获取订单详情接口</p>
	 *
	 * @param context
	 * @param orderId
	 * @param callback
	 */
	public final void getOrderInfo(final Context context, final String orderId, final ServiceCallBack<OrderInfoResult> callback) {
		// GET keyed by orderId rather than uid, using the URL from OrderService.getOrderInfo.
		BaseDaoNet.new_get(context, OrderService.getOrderInfo(orderId), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// As in the other methods, the 200 branch is the only place a bean
								// is built, and only there can onSuccess fire.
								OrderInfoResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrderInfoResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析获取订单详情接口结果失败", "");
					}
					LogUtil.d("解析获取订单详情接口成功");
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
	
	/**
	 * <p>当用户尝试下单之前，应该先调用此接口查看是否有未完成的订单，如果是继续进入排单界面（如果订单中含有roomId则直接进入房间）</p>
	 *
	 * @param context
	 * @param uid
	 * @param callback
	 */
	public final void getYiYouDingdan(final Context context, final String uid, final ServiceCallBack<OrderInfoResult> callback) {
		// GET with null params; the uid is placed in the URL by OrderService.yiyoudingdan, and the
		// result is an OrderInfoResult.
		BaseDaoNet.new_get(context, OrderService.yiyoudingdan(uid), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// This class only parses the reply; deciding whether an unfinished
								// order exists, and where to go next, is left to the caller's
								// onSuccess.
								OrderInfoResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrderInfoResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析当用户尝试下单之前，应该先调用此接口查看是否有未完成的订单，如果是继续进入排单界面（如果订单中含有roomId则直接进入房间）接口结果失败", "");
					}
					LogUtil.d("解析当用户尝试下单之前，应该先调用此接口查看是否有未完成的订单，如果是继续进入排单界面（如果订单中含有roomId则直接进入房间）接口成功");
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
	
	/**
	 * <p>获取代练接单情况</p>
	 *
	 * @param context
	 * @param uid
	 * @param callback
	 */
	public final void getGetCurrentOrderByUid(final Context context, final String uid, final ServiceCallBack<OrderInfoResult> callback) {
		// GET with null params; uid goes into the URL from OrderService.getCurrentOrderByUid.
		BaseDaoNet.new_get(context, OrderService.getCurrentOrderByUid(uid), null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// The reply shape is the same OrderInfoResult as getInfo, so the
								// caller can reuse the same handling.
								OrderInfoResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrderInfoResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析代练接单情况接口结果失败", "");
					}
					LogUtil.d("解析代练接单情况接口成功");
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

	/**
	 * <p>获取抢单列表</p>
	 *
	 * @param context
	 * @param callback
	 */
	public final void getAssignableOrders(final Context context, final ServiceCallBack<OrdersResult> callback) {
		// GET to the fixed ASSIGNABLE_ORDERS address with no uid or orderId, so every caller
		// receives the same list from the server's point of view.
		BaseDaoNet.new_get(context, OrderService.ASSIGNABLE_ORDERS, null, new AjaxCallBack<String>() {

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
			public void onFailed(int errorNo, String showMessage, String detailMessage) {
				LogUtil.d("statusCode == " + errorNo + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(errorNo, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				if (callback != null) {
					try {
						switch (statusCode) {
							case 200:
								// The list comes back as one OrdersResult; an empty list is
								// whatever that bean holds after binding, not an error.
								OrdersResult o = JsonUtil.node2pojo(JsonUtil.json2node(result), new TypeReference<OrdersResult>() {});
								callback.onSuccess(o);
								break;
							default:
								callback.onFailed(statusCode, result, "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						// The failure text names the grab-order list so logs can tell it apart
						// from the other OrdersResult endpoints.
						callback.onFailed(SERVICE_LAYER_ERROR, "解析抢单列表接口接口结果失败", "");
					}
					LogUtil.d("解析抢单列表接口接口成功");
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
