/*
 * Wraps three game-room endpoints, recording a room entry (POST), updating room settings (PUT) and
 * deleting a room (DELETE), behind typed ServiceCallBack results. Each convenience overload copies
 * its non-null String arguments into a HashMap and delegates to the Map overload. The Map overload
 * passes the map to BaseDaoNet with an anonymous AjaxCallBack<String> adapter. The adapter
 * forwards start, progress and cancel, turns transport failures into code 2009, and parses a
 * successful body into a Response envelope where errorCode 0 means success. Nothing is stored
 * between calls.
 */
package com.elnovik.ptm.service.v1;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.bean.userlistresource.DeleteRoomResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v1.GamePlayRoomService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏房间 服务类
 */
public class GeneratedGamePlayRoomService extends BaseService {

	/**
	 * 记录进入过的房间接口
	 * @param context 请求的上下文对象
	 * @param shortId 房间号
	 * @param callback 回调接口
	 */
	public final void postInRoom(Context context, String shortId,
			final ServiceCallBack<GamePlayRoom> callback) {
		// 请求参数,用Map封装
		final Map<String, String> params = new HashMap<String, String>();
		// Omitting a null shortId means the IN_ROOM post carries no shortId key at all instead of
		// a null value.
		if (shortId != null)
			params.put("shortId", shortId);

		// 发送请求
		postInRoom(context, params, callback);
	}

	/**
	 * 记录进入过的房间接口
	 * @param context 请求的上下文对象
	 * @param params 请求的参数
	 * @param callback 回调接口
	 */
	public final void postInRoom(Context context, Map<String, String> params,
			final ServiceCallBack<GamePlayRoom> callback) {

		// 发送请求
		BaseDaoNet.post(context, GamePlayRoomService.IN_ROOM, params,
				new AjaxCallBack<String>() {
					// 开始之前的回调接口
					public void onStart() {
						// Forwarding is null-guarded throughout; with a null callback the post is
						// still sent and its outcome is ignored.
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
							// Whatever code the transport reported, the caller sees 2009; the
							// original code survives only in the debug log above.
							callback.onFailed(2009, strMsg,
									exceptionMsg);
						}
					}

					// 加载成功之后的回调接口
					public void onSuccess(int statusCode, String t) {

						if (callback != null) {
							try {
								// On success the parsed GamePlayRoom comes from the envelope's
								// result field; the HTTP statusCode argument plays no part.
								Response<GamePlayRoom> response = JsonUtil.node2pojo(
										JsonUtil.json2node(t),
										new TypeReference<Response<GamePlayRoom>>() {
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
								// A body that fails to parse or bind yields -2 and returns early,
								// so the success log below is skipped.
								callback.onFailed(
										-2,
										"\u89e3\u6790\u8bb0\u5f55\u8fdb\u5165\u8fc7\u7684\u623f\u95f4\u63a5\u53e3\u7ed3\u679c\u5931\u8d25", "");
								return;
							}

							LogUtil.d("\u89e3\u6790\u8bb0\u5f55\u8fdb\u5165\u8fc7\u7684\u623f\u95f4\u63a5\u53e3\u6210\u529f");
						}
					}

					public void onCancel() {
						if (callback != null)
							callback.onCancel();
					}
				});

	}

	/**
	 * 房间设置接口
	 * @param context 请求的上下文对象
	 * @param roomId 房间id
	 * @param audioSetting 房间音频设置
	 * @param videoSetting 房间视频设置
	 * @param sm 参数sm
	 * @param zx 参数zx
	 * @param title 房间的标题
	 * @param callback 回调接口
	 */
	public final void putUpdateRoomInfo(Context context, String roomId,
			String audioSetting, String videoSetting, String sm, String zx,
			String title, final ServiceCallBack<Object> callback) {
		// 请求参数,用Map封装
		final Map<String, String> params = new HashMap<String, String>();
		// Each setting is added only when non-null, so callers can send one field and leave the
		// rest out; for example roomId "r1" and title "T" with the other four null give
		// {roomId=r1, title=T}.
		if (roomId != null)
			params.put("roomId", roomId);
		if (audioSetting != null)
			params.put("audioSetting", audioSetting);
		if (videoSetting != null)
			params.put("videoSetting", videoSetting);
		if (sm != null)
			params.put("sm", sm);
		if (zx != null)
			params.put("zx", zx);
		if (title != null)
			params.put("title", title);

		// 发送请求
		putUpdateRoomInfo(context, params, callback);
	}

	/**
	 * 房间设置接口
	 * @param context 请求的上下文对象
	 * @param params 请求的参数
	 * @param callback 回调接口
	 */
	public final void putUpdateRoomInfo(Context context, Map<String, String> params,
			final ServiceCallBack<Object> callback) {

		// 发送请求
		BaseDaoNet.put(context, GamePlayRoomService.UPDATE_ROOM_INFO, params,
				new AjaxCallBack<String>() {
					// 开始之前的回调接口
					public void onStart() {
						// Same null-guarded forwarding as the other adapters; the PUT goes to
						// UPDATE_ROOM_INFO with whatever keys the map holds, including none if the
						// map is empty.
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
								// The reply is bound to Response<Object>, so the result passed to
								// onSuccess has no dedicated bean type and callers must cast or
								// inspect it.
								Response<Object> response = JsonUtil.node2pojo(
										JsonUtil.json2node(t),
										new TypeReference<Response<Object>>() {
										});
								// Non-zero errorCode values are passed to onFailed unchanged,
								// along with the server's errorMessage and an empty detail string.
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
										"\u89e3\u6790\u623f\u95f4\u8bbe\u7f6e\u63a5\u53e3\u7ed3\u679c\u5931\u8d25", "");
								return;
							}

							LogUtil.d("\u89e3\u6790\u623f\u95f4\u8bbe\u7f6e\u63a5\u53e3\u6210\u529f");
						}
					}

					public void onCancel() {
						if (callback != null)
							callback.onCancel();
					}
				});

	}

	/**
	 * 删除该房间
	 * @param context 请求的上下文对象
	 * @param shortId 房间号
	 * @param callback 回调接口
	 */
	public final void deleteDeleteRoom(Context context, String shortId,
			final ServiceCallBack<DeleteRoomResult> callback) {
		// 请求参数,用Map封装
		final Map<String, String> params = new HashMap<String, String>();
		// A null shortId is skipped as in postInRoom, leaving an empty map for the DELETE_ROOM
		// request.
		if (shortId != null)
			params.put("shortId", shortId);

		// 发送请求
		deleteDeleteRoom(context, params, callback);
	}

	/**
	 * 删除该房间
	 * @param context 请求的上下文对象
	 * @param params 请求的参数
	 * @param callback 回调接口
	 */
	public final void deleteDeleteRoom(Context context, Map<String, String> params,
			final ServiceCallBack<DeleteRoomResult> callback) {

		// 发送请求
		BaseDaoNet.delete(context, GamePlayRoomService.DELETE_ROOM, params,
				new AjaxCallBack<String>() {
					// 开始之前的回调接口
					public void onStart() {
						// This delete targets GamePlayRoomService.DELETE_ROOM and decodes into
						// DeleteRoomResult; otherwise the adapter matches the ones above.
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
								// errorCode 0 delivers the DeleteRoomResult; any exception from
								// parsing or from the caller's onSuccess is caught below and
								// reported as -2.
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

					// Cancel is forwarded without being logged, unlike failures.
					public void onCancel() {
						if (callback != null)
							callback.onCancel();
					}
				});

	}
}
