/*
 * Wraps three chat-list server calls so that callers receive typed results through a
 * ServiceCallBack instead of raw response text. Each public method hands a URL to BaseDaoNet.get
 * or delete, together with an anonymous AjaxCallBack<String> adapter. The adapter forwards start,
 * progress and cancel events and turns a transport failure into code 2009. On a reply it parses
 * the body into a Response envelope whose errorCode chooses between onSuccess and onFailed. The
 * shortId overload of deleteDeleteRoom only builds a parameter map and delegates to the map
 * overload, and no state is kept between calls.
 */
package com.elnovik.ptm.service.v1;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.userlistresource.DeleteRoomResult;
import com.elnovik.ptm.bean.userlistresource.UserInfoListResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v1.ChatListService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天列表展示页 服务类
 */
public class GeneratedChatListService extends BaseService {

	/**
	 * 删除聊天列表中的该用户
	 * @param context 请求的上下文对象
	 * @param removeUserId 要删除的用户id
	 * @param callback 回调接口
	 */
	public final void deleteChatList(Context context, String removeUserId,
			final ServiceCallBack<Object> callback) {

		// 发送请求
		BaseDaoNet.delete(context, ChatListService.deleteChatList(removeUserId), null,
				new AjaxCallBack<String>() {
					// 开始之前的回调接口
					public void onStart() {
						// Every forward to the caller is null-checked, so passing a null callback
						// still sends the request but drops all events and results.
						if (callback != null)
							callback.onStart();
					}

					// 加载中的回调接口
					public void onLoading(long count, long current) {
						if (callback != null)
							callback.onLoading(count, current);
					}

					// 失败之后的回调接口
					public void onFailed(int errorCode, String strMsg,
							String exceptionMsg) {
						// The transport's errorCode is written to the log only; the caller always
						// receives 2009 in its place, while strMsg and exceptionMsg pass through
						// unchanged.
						LogUtil.d("statusCode == " + errorCode + ", showMessage == "
								+ strMsg + ", detailMessage == " + exceptionMsg);
						if (callback != null) {
							callback.onFailed(2009, strMsg,
									exceptionMsg);
						}
					}

					// 加载成功之后的回调接口
					public void onSuccess(int statusCode, String t) {

						if (callback != null) {
							try {
								// The body is read into a JSON tree and then bound to
								// Response<Object>; the anonymous TypeReference subclass keeps the
								// generic type argument at runtime, which a plain class literal
								// would lose to erasure.
								Response<Object> response = JsonUtil.node2pojo(
										JsonUtil.json2node(t),
										new TypeReference<Response<Object>>() {
										});
								// The HTTP statusCode is not consulted; only the envelope's
								// errorCode decides, so a reply carrying errorCode 5 reaches
								// onFailed(5, errorMessage, "") even though the transport
								// succeeded.
								switch (response.getErrorCode()) {
								case 0:

									callback.onSuccess(response.getResult());

									break;

								default:
									callback.onFailed(response.getErrorCode(),
											response.getErrorMessage(), "");
									break;
								}
							} catch (Exception e) {
								// Any exception in the try block lands here, including one thrown
								// by the caller's own onSuccess, which is then also reported as a
								// -2 failure after onSuccess already ran.
								LogUtil.e(e.getMessage(), e);
								callback.onFailed(
										-2,
										"\u89e3\u6790\u5220\u9664\u804a\u5929\u5217\u8868\u4e2d\u7684\u8be5\u7528\u6237\u63a5\u53e3\u7ed3\u679c\u5931\u8d25", "");
								// Returning skips the success log below, so that log line appears
								// only when parsing and dispatch finished without an exception.
								return;
							}

							LogUtil.d("\u89e3\u6790\u5220\u9664\u804a\u5929\u5217\u8868\u4e2d\u7684\u8be5\u7528\u6237\u63a5\u53e3\u6210\u529f");
						}
					}

					public void onCancel() {
						if (callback != null)
							callback.onCancel();
					}
				});

	}

	/**
	 * 删除首页房间
	 * @param context 请求的上下文对象
	 * @param shortId 房间号
	 * @param callback 回调接口
	 */
	public final void deleteDeleteRoom(Context context, String shortId,
			final ServiceCallBack<DeleteRoomResult> callback) {
		// 请求参数,用Map封装
		final Map<String, String> params = new HashMap<String, String>();
		// A null shortId leaves the map empty rather than sending the text null; for example
		// shortId "123" gives {shortId=123}, while null gives {} and the DELETE_ROOM request
		// carries no room number.
		if (shortId != null)
			params.put("shortId", shortId);

		// 发送请求
		deleteDeleteRoom(context, params, callback);
	}

	/**
	 * 删除首页房间
	 * @param context 请求的上下文对象
	 * @param params 请求的参数
	 * @param callback 回调接口
	 */
	public final void deleteDeleteRoom(Context context, Map<String, String> params,
			final ServiceCallBack<DeleteRoomResult> callback) {

		// 发送请求
		BaseDaoNet.delete(context, ChatListService.DELETE_ROOM, params,
				new AjaxCallBack<String>() {
					// 开始之前的回调接口
					public void onStart() {
						if (callback != null)
							callback.onStart();
					}

					// 加载中的回调接口
					public void onLoading(long count, long current) {
						if (callback != null)
							callback.onLoading(count, current);
					}

					// 失败之后的回调接口
					public void onFailed(int errorCode, String strMsg,
							String exceptionMsg) {
						LogUtil.d("statusCode == " + errorCode + ", showMessage == "
								+ strMsg + ", detailMessage == " + exceptionMsg);
						if (callback != null) {
							callback.onFailed(2009, strMsg,
									exceptionMsg);
						}
					}

					// 加载成功之后的回调接口
					public void onSuccess(int statusCode, String t) {

						if (callback != null) {
							try {
								Response<DeleteRoomResult> response = JsonUtil.node2pojo(
										JsonUtil.json2node(t),
										new TypeReference<Response<DeleteRoomResult>>() {
										});
								// Same envelope rule as above: errorCode 0 hands the parsed
								// DeleteRoomResult to onSuccess, and any other code passes the
								// server's code and errorMessage to onFailed with an empty detail.
								switch (response.getErrorCode()) {
								case 0:

									callback.onSuccess(response.getResult());

									break;

								default:
									callback.onFailed(response.getErrorCode(),
											response.getErrorMessage(), "");
									break;
								}
							} catch (Exception e) {
								LogUtil.e(e.getMessage(), e);
								callback.onFailed(
										-2,
										"\u89e3\u6790\u5220\u9664\u9996\u9875\u623f\u95f4\u63a5\u53e3\u7ed3\u679c\u5931\u8d25", "");
								return;
							}

							LogUtil.d("\u89e3\u6790\u5220\u9664\u9996\u9875\u623f\u95f4\u63a5\u53e3\u6210\u529f");
						}
					}

					public void onCancel() {
						if (callback != null)
							callback.onCancel();
					}
				});

	}

	/**
	 * 获得该用户的聊天列表页
	 * @param context 请求的上下文对象
	 * @param type 类型
	 * @param callback 回调接口
	 */
	public final void getChatList(Context context, String type,
			final ServiceCallBack<UserInfoListResult> callback) {

		// 发送请求
		BaseDaoNet.get(context, ChatListService.getChatList(type), null,
				new AjaxCallBack<String>() {
					// 开始之前的回调接口
					public void onStart() {
						// getChatList puts type into the URL through ChatListService.getChatList
						// and sends no parameter map; this adapter repeats the forwarding and
						// parsing of the delete calls, typed for UserInfoListResult.
						if (callback != null)
							callback.onStart();
					}

					// 加载中的回调接口
					public void onLoading(long count, long current) {
						if (callback != null)
							callback.onLoading(count, current);
					}

					// 失败之后的回调接口
					public void onFailed(int errorCode, String strMsg,
							String exceptionMsg) {
						LogUtil.d("statusCode == " + errorCode + ", showMessage == "
								+ strMsg + ", detailMessage == " + exceptionMsg);
						if (callback != null) {
							callback.onFailed(2009, strMsg,
									exceptionMsg);
						}
					}

					// 加载成功之后的回调接口
					public void onSuccess(int statusCode, String t) {

						if (callback != null) {
							try {
								Response<UserInfoListResult> response = JsonUtil.node2pojo(
										JsonUtil.json2node(t),
										new TypeReference<Response<UserInfoListResult>>() {
										});
								switch (response.getErrorCode()) {
								case 0:

									callback.onSuccess(response.getResult());

									break;

								default:
									callback.onFailed(response.getErrorCode(),
											response.getErrorMessage(), "");
									break;
								}
							} catch (Exception e) {
								LogUtil.e(e.getMessage(), e);
								// The -2 code marks a body that could not be parsed or dispatched,
								// distinct from the 2009 passed for transport failures.
								callback.onFailed(
										-2,
										"\u89e3\u6790\u83b7\u5f97\u8be5\u7528\u6237\u7684\u804a\u5929\u5217\u8868\u9875\u63a5\u53e3\u7ed3\u679c\u5931\u8d25", "");
								return;
							}

							LogUtil.d("\u89e3\u6790\u83b7\u5f97\u8be5\u7528\u6237\u7684\u804a\u5929\u5217\u8868\u9875\u63a5\u53e3\u6210\u529f");
						}
					}

					// Cancellation is forwarded as is, without logging.
					public void onCancel() {
						if (callback != null)
							callback.onCancel();
					}
				});

	}
}
