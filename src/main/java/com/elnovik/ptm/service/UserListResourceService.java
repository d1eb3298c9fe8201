/*
 * Sends user-list requests through BaseDaoNet and reports parsed results to a ServiceCallBack.
 * getUserInfoNewList sends caller-supplied parameters to Contact.USERINFO_NEWLIST, turns error
 * code 0 into onSuccess and any other code into onFailed, and maps transport failures to 2009 and
 * parse failures to 2008. The other methods are final forms without a first argument; each calls
 * the inherited method of the same name with null in that place.
 */
package com.elnovik.ptm.service;

import com.elnovik.ptm.service.v1.GeneratedUserListResourceService;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.userlistresource.N_GamePlayRoomDSiDTOResult;
import com.elnovik.ptm.bean.userlistresource.UserInfoListResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.LogUtil;

import java.util.Map;

/**
 * 获得用户列表相关接口
 *
 */
public class UserListResourceService extends GeneratedUserListResourceService {

	public void getUserInfoNewList(Map<String, String> params,
			final ServiceCallBack<UserInfoListResult> callback) {
		// params are passed to BaseDaoNet as given, and this method adds none of its own.
		BaseDaoNet.get(Contact.USERINFO_NEWLIST, params,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						if (callback != null)
							callback.onStart();
					}

					@Override
					public void onFailed(int statusCode, String showMessage,
							String detailMessage) {
						if (callback != null)
							callback.onFailed(2009,
									showMessage, detailMessage);
					}

					@Override
					public void onLoading(long current, long total) {
						if (callback != null)
							callback.onLoading(current, total);
					}

					@Override
					public void onSuccess(int statusCode, String t) {
						LogUtil.d("获得用户列表信息接口返回的字符串:" + t);
						if (callback != null) {
							try {
								Response<UserInfoListResult> result = BaseService
										.<Response<UserInfoListResult>> json2HttpContentResult(
												t,
												new TypeReference<Response<UserInfoListResult>>() {
												});
								// Only 0 counts as success, and there is no separate 1001 case
								// here.
								switch (result.getErrorCode()) {
								case 0:
									callback.onSuccess(result.getResult());
									break;
								default:
									callback.onFailed(result.getErrorCode(),
											result.getErrorMessage(), "");
									break;
								}
							} catch (Exception e) {
								// This catch also takes exceptions thrown by callback.onSuccess
								// and reports them as 2008.
								LogUtil.e(e.getMessage(), e);
								callback.onFailed(
										2008,
										"解析获得用户列表信息接口结果失败", "");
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

	/*
	 * The forms below take no Context (screens call them so); each sends the same request with
	 * a null context, as EaseUserHelper and OrderInfoUpdater already do.
	 */

	public final void getGetRoomListByJoin(final ServiceCallBack<N_GamePlayRoomDSiDTOResult> callback) {
		// Being final, these forms cannot be overridden, so a subclass can change behaviour only
		// through the inherited versions.
		getGetRoomListByJoin(null, callback);
	}

	public final void getGetUserListByRangeOrder(String orderId, final ServiceCallBack<UserInfoListResult> callback) {
		getGetUserListByRangeOrder(null, orderId, callback);
	}

	public final void getUserListByPlay(String gameId, String pageIndex, String pageSize, String userOrderType, final ServiceCallBack<UserInfoListResult> callback) {
		// All arguments pass through unchanged as strings; no parsing or range check happens here.
		getUserListByPlay(null, gameId, pageIndex, pageSize, userOrderType, callback);
	}
}
