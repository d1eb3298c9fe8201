/*
 * Wraps order-related server endpoints in methods that each send one GET or POST through
 * BaseDaoNet and turn its string-based callback into a typed ServiceCallBack. Each method builds
 * its URL from OrderService, either from a constant or from a helper given a uid and/or an
 * orderId. It then passes an anonymous AjaxCallBack<String> that forwards start, progress, failure
 * and cancel events unchanged whenever a caller callback is present. On success only status 200 is
 * parsed, through JsonUtil.json2node and then node2pojo with a TypeReference for the method's
 * result type. Any other status, and any exception in that step, is reported through onFailed
 * instead. The class declares no fields, so each call stands on its own.
 */
package com.elnovik.ptm.service;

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
import com.elnovik.ptm.urls.v2.OrderService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * Declares twenty-two final methods, nine GETs followed by thirteen POSTs, that all repeat one
 * template. A change to how status codes, parse errors or null callbacks are handled must be made
 * in every copy, or the endpoints will start to behave differently.
 */
public class GeneratedOrderService extends BaseService {

		/**
		 * Reads the list at OrderService.ASSIGNABLE_ORDERS with no parameters and delivers an
		 * OrdersResult. The callback may be null: the request is still sent, but every event it
		 * produces is dropped by the null checks below.
		 */
		public final void getAssignableOrders(Context context, final ServiceCallBack<OrdersResult> callback) {
			// The anonymous AjaxCallBack is the only bridge between the network layer and the
			// caller. BaseDaoNet hands it raw strings and status codes, and it alone decides what
			// reaches the typed callback.
			BaseDaoNet.new_get(context, OrderService.ASSIGNABLE_ORDERS, null, new AjaxCallBack<String>() {

				@Override
				public void onStart() {
					// The null check is repeated in each override because the captured callback is
					// final and may have been null from the start. Without it, a caller that
					// passes null would get a NullPointerException on the first event.
					if (callback != null) {
						callback.onStart();
					}
				}

				@Override
				public void onLoading(long count, long current) {
					// Progress values are passed through exactly as received, with no scaling or
					// ordering check, so their meaning is whatever BaseDaoNet reports.
					if (callback != null) {
						callback.onLoading(count, current);
					}
				}

				@Override
				public void onFailed(int code, String showMessage, String errorDetail) {
					// Failures from the network layer are logged with all three values before
					// forwarding. The log therefore keeps them even when no callback was given.
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					// The full raw body is logged before any parsing, so a body that node2pojo
					// later rejects can still be inspected in the log.
					LogUtil.d("statusCode == " + statusCode + ", 抢单列表接口接口返回的字符串:" + t);
					// _callback is a raw-typed alias used only for the null test. The calls below
					// still go through the typed callback, which is the same reference.
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							// Only 200 counts as data. Any other code that arrives through
							// onSuccess, for example 201 or 204, falls to the default branch and
							// is never parsed.
							switch (statusCode) {
								case 200:{
									// Parsing takes two steps: the string becomes a JSON tree, and
									// the tree is then bound to OrdersResult. The anonymous
									// TypeReference subclass keeps the full generic type at
									// runtime, which a plain Class literal cannot do for
									// parameterized types.
									OrdersResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrdersResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									// For a non-200 code the response body itself becomes
									// showMessage and errorDetail is empty. For example, a 500
									// with body "busy" reaches the caller as onFailed(500, "busy",
									// "").
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						// Everything thrown inside the try lands here. That includes a malformed
						// body and also an exception raised by the caller's own onSuccess or
						// onFailed; all of them are reported as code -2 with a fixed message
						// naming this endpoint.
						LogUtil.e(e.getMessage(), e);
						// This call has no null check. The catch can only be reached when callback
						// is non-null, because with a null callback nothing inside the try can
						// throw.
						callback.onFailed(-2, "解析抢单列表接口接口结果失败", "");
					}
				}

				@Override
				public void onCancel() {
					// Cancellation is forwarded as is; no onFailed follows it from this adapter.
					if (callback != null) {
						callback.onCancel();
					}
				}

			});
		}

		/**
		 * Same template as getAssignableOrders. It reads OrderService.PRODUCT_LIST with no
		 * parameters and binds the body to ProductResult.
		 */
		public final void getProducts(Context context, final ServiceCallBack<ProductResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 商品列表接口接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							// The same status rule applies: only 200 is parsed, and every other
							// code is passed to onFailed with the body as the message.
							switch (statusCode) {
								case 200:{
									// A body that does not fit ProductResult throws here and ends
									// in the catch as onFailed(-2, ...), not as a partial result.
									ProductResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<ProductResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析商品列表接口接口结果失败", "");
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
		 * Builds the URL from uid through OrderService.getCurrentOrderByUid and delivers an
		 * OrderInfoResult. The uid is passed on exactly as given, so any checking of it happens in
		 * that helper or on the server.
		 */
		public final void getGetCurrentOrderByUid(Context context, String uid, final ServiceCallBack<OrderInfoResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 代练接单情况接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// Binds to OrderInfoResult, the same type used by
									// getYiYouDingdan, getOrderInfo and getInfo. A change to that
									// bean affects all four methods.
									OrderInfoResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderInfoResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									// Non-200 replies are not parsed even if they carry JSON; the
									// raw text goes to the caller as showMessage.
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析代练接单情况接口结果失败", "");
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
		 * Requests OrderService.yiyoudingdan(uid) with no parameters and parses the reply as
		 * OrderInfoResult. The flow is otherwise the same as getGetCurrentOrderByUid.
		 */
		public final void getYiYouDingdan(Context context, String uid, final ServiceCallBack<OrderInfoResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					// The long label in this log line is the same text that the catch block's -2
					// message wraps. Both therefore name the endpoint in the same words, which
					// helps when matching a log entry to a failure message.
					LogUtil.d("statusCode == " + statusCode + ", 当用户尝试下单之前，应该先调用此接口查看是否有未完成的订单，如果是继续进入排单界面（如果订单中含有roomId则直接进入房间）接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// The result type matches the other uid-keyed info lookups, so
									// callers can handle both replies with the same code.
									OrderInfoResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderInfoResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析当用户尝试下单之前，应该先调用此接口查看是否有未完成的订单，如果是继续进入排单界面（如果订单中含有roomId则直接进入房间）接口结果失败", "");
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
		 * The only GET keyed by orderId instead of uid. The id goes into the URL through
		 * OrderService.getOrderInfo, and the reply is bound to OrderInfoResult.
		 */
		public final void getOrderInfo(Context context, String orderId, final ServiceCallBack<OrderInfoResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 获取订单详情接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// A missing or mistyped field that the bean cannot accept ends
									// up as code -2 with the order-detail message, not as a null
									// result.
									OrderInfoResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderInfoResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析获取订单详情接口结果失败", "");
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
		 * Fetches per-user data from OrderService.getInfo(uid) and returns it as OrderInfoResult,
		 * with the same null, status and parse rules as the methods above.
		 */
		public final void getInfo(Context context, String uid, final ServiceCallBack<OrderInfoResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 获取指定用户下单相关数据接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									OrderInfoResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderInfoResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									// For example, a 401 reply reaches the caller as onFailed(401,
									// body, "") without being parsed, exactly as in every other
									// method here.
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析获取指定用户下单相关数据接口结果失败", "");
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
		 * Lists a user's orders from OrderService.getOrders(uid) and binds them to OrdersResult,
		 * the same list type used by getAssignableOrders.
		 */
		public final void getOrders(Context context, String uid, final ServiceCallBack<OrdersResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 获取指定用户所有下单数据列表接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// Parsed only on 200. An empty body here makes the JSON step
									// throw, which turns into onFailed(-2, ...).
									OrdersResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrdersResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析获取指定用户所有下单数据列表接口结果失败", "");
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
		 * Despite the name, this delivers an OrdersResult, a list type, not an OrderInfoResult.
		 * The URL comes from OrderService.getImposterInfo(uid).
		 */
		public final void getImposterInfo(Context context, String uid, final ServiceCallBack<OrdersResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 获取指定代练用户接单相关数据接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// The TypeReference must stay OrdersResult to match the
									// callback's generic type. Changing one without the other
									// either fails to compile or fails at runtime.
									OrdersResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrdersResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析获取指定代练用户接单相关数据接口结果失败", "");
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
		 * Fetches OrderService.getImposterOrders(uid) and delivers an OrdersResult. It follows the
		 * same dispatch as getImposterInfo, with a different URL and log label.
		 */
		public final void getImposterOrders(Context context, String uid, final ServiceCallBack<OrdersResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 获取指定代练用户所有下单数据列表接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									OrdersResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrdersResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						// Reaching this point means either a parse failure or an exception thrown
						// by the caller's handler; both are reported the same way.
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析获取指定代练用户所有下单数据列表接口结果失败", "");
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
		 * The first POST. The caller's params map is passed straight to BaseDaoNet as the request
		 * data for OrderService.ORDERS, so its keys and value types must match what that layer and
		 * the server expect. The reply is bound to OrderCreateResult.
		 */
		public final void postOrders(Context context, Map<String, Object> params, final ServiceCallBack<OrderCreateResult> callback) {
			// This call differs from the GET template only in using new_post and passing params;
			// the callback adapter is identical.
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 在用户填写完订单信息后调用接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// OrderCreateResult is also the result type of postGaiPai,
									// postToPay and postPay, so the four replies share one bean.
									OrderCreateResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderCreateResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析在用户填写完订单信息后调用接口结果失败", "");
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
		 * Posts to OrderService.rejectOrder(orderId) with null params, so the orderId in the URL
		 * is the only input. The result is typed Object.
		 */
		public final void postRejectOrder(Context context, String orderId, final ServiceCallBack<Object> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 当陪玩收到定向下单通知之后，可以通过这个接口拒绝这笔订单，之后会通知用户接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// TypeReference<Object> binds the body to no bean, so
									// onSuccess receives a generic value. Callers should only
									// inspect it, not cast it to an order type.
									Object bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析当陪玩收到定向下单通知之后，可以通过这个接口拒绝这笔订单，之后会通知用户接口结果失败", "");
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
		 * Posts to OrderService.acquireOrder(orderId) with no body and delivers an
		 * OrderAcquireResult. It is the only method in the class that uses that type.
		 */
		public final void postAcquireOrder(Context context, String orderId, final ServiceCallBack<OrderAcquireResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 抢单接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// The bean is created only on status 200. Any other code,
									// including a 2xx other than 200, reaches the caller through
									// onFailed.
									OrderAcquireResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderAcquireResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析抢单接口结果失败", "");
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
		 * Posts to OrderService.gaiPai(orderId) with null params and delivers an
		 * OrderCreateResult, parsed the same way as postOrders.
		 */
		public final void postGaiPai(Context context, String orderId, final ServiceCallBack<OrderCreateResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					// Like every method here, this logs the status and full body before parsing,
					// so a failing reply can be traced.
					LogUtil.d("statusCode == " + statusCode + ", 当用户收到陪玩的拒绝定向下单的信息之后，用户可以通过这个接口选择是否改为改派接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									OrderCreateResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderCreateResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析当用户收到陪玩的拒绝定向下单的信息之后，用户可以通过这个接口选择是否改为改派接口结果失败", "");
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
		 * Posts to OrderService.cancelOrder(orderId) with no body. The result is typed Object
		 * because the reply is not bound to any bean.
		 */
		public final void postCancelOrder(Context context, String orderId, final ServiceCallBack<Object> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 取消订单接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// An Object result still needs valid JSON. A non-JSON 200 body
									// fails in json2node and is reported as -2.
									Object bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析取消订单接口结果失败", "");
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
		 * Needs both uid and orderId, and both go into the URL through
		 * OrderService.cancelImposterOrder. No request body is sent, and the result is typed
		 * Object.
		 */
		public final void postCancelImposterOrder(Context context, String uid, String orderId, final ServiceCallBack<Object> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 代练取消订单接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// Follows the same untyped parse as postCancelOrder, so both
									// cancel paths hand the caller a generic value.
									Object bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析代练取消订单接口结果失败", "");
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
		 * One of two POSTs that send both a path id and a params body; postPay is the other. The
		 * orderId selects the URL through imposterFinishOrder, and params is passed through
		 * unchanged.
		 */
		public final void postImposterFinishOrder(Context context, String orderId, Map<String, Object> params, final ServiceCallBack<Object> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 代练完成订单接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// The reply is bound to no bean. Any fields the server returns
									// after the finish are therefore reachable only through the
									// generic value.
									Object bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析代练完成订单接口结果失败", "");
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
		 * Posts to OrderService.toPay(orderId) with no body and delivers an OrderCreateResult, the
		 * same type returned by postPay.
		 */
		public final void postToPay(Context context, String orderId, final ServiceCallBack<OrderCreateResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 去支付接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									OrderCreateResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderCreateResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									// Non-200 codes pass through with the body as showMessage, so
									// the caller can show server text directly.
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析去支付接口结果失败", "");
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
		 * Sends params to the URL from OrderService.pay(orderId) and parses the reply as
		 * OrderCreateResult. The map goes to BaseDaoNet as is, and null is passed through just as
		 * the other body-less POSTs pass null.
		 */
		public final void postPay(Context context, String orderId, Map<String, Object> params, final ServiceCallBack<OrderCreateResult> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 在调用下单接口之后，调用这个接口生成支付订单所需的ping++信息接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// On 200 the whole reply is bound to OrderCreateResult. If a
									// required structure is missing, the exception becomes
									// onFailed(-2, ...).
									OrderCreateResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<OrderCreateResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析在调用下单接口之后，调用这个接口生成支付订单所需的ping++信息接口结果失败", "");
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
		 * Posts to OrderService.postUserReady(orderId), a helper that has the same name as this
		 * method, with no body. The result is typed Object.
		 */
		public final void postUserReady(Context context, String orderId, final ServiceCallBack<Object> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 在用户点击就绪之后接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// Only the outcome matters to the caller here: success yields
									// an untyped value, and every failure goes through onFailed.
									Object bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析在用户点击就绪之后接口结果失败", "");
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
		 * The only method whose callback receives an Order itself rather than a wrapper result
		 * type. The reply to OrderService.continueOrder(orderId) must therefore be a single order
		 * object at its top level.
		 */
		public final void postContinueOrder(Context context, String orderId, final ServiceCallBack<Order> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 继续订单接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// If the server wraps the order in an outer object, binding to
									// Order fails here, unless the bean accepts that shape, and
									// the caller gets code -2.
									Order bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Order>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析继续订单接口结果失败", "");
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
		 * Takes uid and orderId, both placed in the URL by OrderService.acceptImposterOrders, with
		 * no request body. The result is typed Object.
		 */
		public final void postAcceptImposterOrders(Context context, String uid, String orderId, final ServiceCallBack<Object> callback) {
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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 接受订单接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// The value is untyped, just as in the other accept, reject
									// and cancel calls.
									Object bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Object>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(-2, "解析接受订单接口结果失败", "");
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
		 * The last POST. It sends params to the constant OrderService.SHARE_RED and binds a 200
		 * reply to ShareRedResult, with the same null and failure handling as the rest of the
		 * class.
		 */
		public final void postShareRed(Context context, Map<String, Object> params, final ServiceCallBack<ShareRedResult> callback) {
			BaseDaoNet.new_post(context, OrderService.SHARE_RED, params, new AjaxCallBack<String>() {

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
				public void onFailed(int code, String showMessage, String errorDetail) {
					LogUtil.d("statusCode == " + code + ", showMessage == " + showMessage + ", detailMessage == " + errorDetail);
					if (callback != null) {
						callback.onFailed(code, showMessage, errorDetail);
					}
				}

				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("statusCode == " + statusCode + ", 分享红包接口返回的字符串:" + t);
					ServiceCallBack _callback = callback;
					try {
						if (_callback != null) {
							switch (statusCode) {
								case 200:{
									// ShareRedResult is used only by this endpoint, so a change to
									// its shape affects this method alone.
									ShareRedResult bean = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<ShareRedResult>() {
									});
									callback.onSuccess(bean);
									break;
								}
								default:{
									callback.onFailed(statusCode, t, "");
									break;
								}
							}
						} 
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						// The catch message names this endpoint, which lets callers tell its -2
						// failures apart from the others in the class that share that code.
						callback.onFailed(-2, "解析分享红包接口结果失败", "");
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
