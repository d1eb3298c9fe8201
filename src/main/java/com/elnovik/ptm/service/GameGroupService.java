/*
 * Wraps four game-group requests: update by PUT, search by GET, create by POST and delete by
 * DELETE. Update, search and create each have a form that takes separate strings and builds a
 * parameter map, and a map form that sends it; delete passes the group id only through the address
 * Contact.deleteGroup builds. Every handler relays BaseDaoNet's start, progress and cancel events
 * to the optional callback. Each reports transport failures as 2009 and parse failures as
 * SERVICE_LAYER_ERROR, and treats errorCode 0 as the only success.
 */
package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.guild.GuildSearchResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class GameGroupService extends BaseService {

	/**
	 * Each null argument is left out of the map, so a caller can pass null for any field it does
	 * not want to send.
	 */
	public final void putUpdateGameGroupInfo(String id, String name, String image, String gameId, String gameName, final ServiceCallBack<Object> callback) {
		Map<String, String> params = new HashMap<>();
		if (id != null)
			params.put("id", id);
		if (name != null)
			params.put("name", name);
		if (image != null)
			params.put("image", image);
		if (gameId != null)
			params.put("gameId", gameId);
		if (gameName != null)
			params.put("gameName", gameName);
		putUpdateGameGroupInfo(params, callback);
	}

	public final void putUpdateGameGroupInfo(Map<String, String> params, final ServiceCallBack<Object> callback) {
		// The map is sent as given with PUT; no key is checked or added here.
		BaseDaoNet.put(Contact.UPDATE_GAME_GROUP_INFO, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if (callback != null)
					callback.onStart();
			}

			@Override
			public void onFailed(int errorCode, String message, String errString) {
				// The transport's errorCode is only logged; the callback always gets 2009 with the
				// original message and detail.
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
				// The HTTP status is logged along with the body, but the outcome is decided only
				// by the errorCode inside the JSON.
				LogUtil.d("statusCode == " + code + ", 更新游戏公会信息接口返回的字符串:" + json);
				if (callback != null) {
					try {
						Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(json),
								new TypeReference<Response<Object>>() {
								});
						// errorCode 0 passes result to onSuccess; any other code goes to onFailed
						// with the server's errorMessage and an empty detail string.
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
						// Reached when the body is not valid JSON or does not map onto Response.
						// It is also reached if the callback itself throws inside the try, in
						// which case onFailed follows the failed onSuccess.
						callback.onFailed(SERVICE_LAYER_ERROR, "解析更新游戏公会信息接口结果失败", "");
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

	/**
	 * pageIndex and pageSize are passed as strings, with no parsing or range checks; a null one is
	 * simply not sent.
	 */
	public final void getSearchGameGroup(String name, String gameId, String pageIndex, String pageSize, final ServiceCallBack<GuildSearchResult> callback) {
		Map<String, String> params = new HashMap<>();
		if (name != null)
			params.put("name", name);
		if (gameId != null)
			params.put("gameId", gameId);
		if (pageIndex != null)
			params.put("pageIndex", pageIndex);
		if (pageSize != null)
			params.put("pageSize", pageSize);
		getSearchGameGroup(params, callback);
	}

	public final void getSearchGameGroup(Map<String, String> params, final ServiceCallBack<GuildSearchResult> callback) {
		// The parameters are handed to BaseDaoNet.get as given, and the result is typed as
		// GuildSearchResult.
		BaseDaoNet.get(Contact.SEARCH_GAME_GROUP, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if (callback != null)
					callback.onStart();
			}

			@Override
			public void onFailed(int errorCode, String message, String errString) {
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
				LogUtil.d("statusCode == " + code + ", 查询公开的游戏公会列表接口返回的字符串:" + json);
				if (callback != null) {
					try {
						Response<GuildSearchResult> result = JsonUtil.node2pojo(JsonUtil.json2node(json),
								new TypeReference<Response<GuildSearchResult>>() {
								});
						switch (result.getErrorCode()) {
							case 0:
								// On success the caller receives the GuildSearchResult itself, not
								// the Response wrapper.
								callback.onSuccess(result.getResult());
								break;
							default:
								callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
								break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析查询公开的游戏公会列表接口结果失败", "");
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

	/**
	 * Builds the same five optional fields as putUpdateGameGroupInfo, id included, but sends them
	 * by POST to the create endpoint.
	 */
	public final void postCreateGameGroup(String id, String name, String image, String gameId, String gameName, final ServiceCallBack<Object> callback) {
		Map<String, String> params = new HashMap<>();
		if (id != null)
			params.put("id", id);
		if (name != null)
			params.put("name", name);
		if (image != null)
			params.put("image", image);
		if (gameId != null)
			params.put("gameId", gameId);
		if (gameName != null)
			params.put("gameName", gameName);
		postCreateGameGroup(params, callback);
	}

	public final void postCreateGameGroup(Map<String, String> params, final ServiceCallBack<Object> callback) {
		// Handled in the same way as the update request; the result arrives as a plain Object.
		BaseDaoNet.post(Contact.CREATE_GAME_GROUP, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if (callback != null)
					callback.onStart();
			}

			@Override
			public void onFailed(int errorCode, String message, String errString) {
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
				LogUtil.d("statusCode == " + code + ", 创建公会接口返回的字符串:" + json);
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
						LogUtil.e(e.getMessage(), e);
						callback.onFailed(SERVICE_LAYER_ERROR, "解析创建公会接口结果失败", "");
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

	/**
	 * No form parameters are sent; the group id travels only in the address built by
	 * Contact.deleteGroup.
	 */
	public final void deleteDeleteGameGroup(String groupId, final ServiceCallBack<Object> callback) {
		BaseDaoNet.delete(Contact.deleteGroup(groupId), null, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if (callback != null)
					callback.onStart();
			}

			@Override
			public void onFailed(int errorCode, String message, String errString) {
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
				LogUtil.d("statusCode == " + code + ", 关闭群组接口返回的字符串:" + json);
				if (callback != null) {
					try {
						Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(json),
								new TypeReference<Response<Object>>() {
								});
						// As in the other handlers, a non-zero errorCode is reported with the
						// server's own code and message, not 2009.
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
						callback.onFailed(SERVICE_LAYER_ERROR, "解析关闭群组接口结果失败", "");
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
