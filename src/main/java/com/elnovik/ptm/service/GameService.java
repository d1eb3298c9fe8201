/*
 * Fetches the full game list with a GET and binds the reply to Response<GameListResult>. Errors
 * from parsing are reported with BaseService's SERVICE_LAYER_ERROR code instead of a literal.
 */
package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.game.GameListResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

public class GameService extends BaseService {

	/**
	 * 获得所有游戏信息
	 * @param callback
	 */
	public final void getGameList(final ServiceCallBack<GameListResult> callback) {

		// getGameList is final, so subclasses cannot change this request. It sends no parameters.
		BaseDaoNet.get(Contact.GAME_ALL, null, new AjaxCallBack<String>() {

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
				// Transport failures are logged with the original statusCode before it is replaced
				// by 2009 for the caller.
				LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					callback.onFailed(2009, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String t) {
				LogUtil.d("statusCode == " + statusCode + ", 获得所有游戏信息接口返回的字符串:" + t);

				if (callback != null) {
					try {
						// The generic TypeReference makes Jackson build a GameListResult for the
						// result field instead of a plain map.
						Response<GameListResult> result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<GameListResult>>() {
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
						// The inherited SERVICE_LAYER_ERROR constant plays the role that the
						// literal 2008 plays in the other services.
						callback.onFailed(SERVICE_LAYER_ERROR, "解析获得所有游戏信息接口结果失败", "");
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
