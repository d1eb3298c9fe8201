/*
 * Wraps the fans list, watch list and watch-relation endpoints in asynchronous requests. Each
 * method builds a URL from Contact and sends it through BaseDaoNet with no parameters, using GET
 * except for unWatch (PUT) and watch (POST). It then adapts the AjaxCallBack<String> events to the
 * caller's ServiceCallBack. A reply body is parsed into Response<T> by
 * BaseService.json2HttpContentResult; error code 0 reaches onSuccess and every other code reaches
 * onFailed with the server's message. Transport failures are reported as 2009 and exceptions while
 * parsing or handling as 2008. The four paged methods also write the items and the next-page flag
 * into the caller's PageBean, and next-page offsets come from how many items that PageBean already
 * holds.
 */
package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.WatchInfo;
import com.elnovik.ptm.bean.userFansResource.UserListResultForFans;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;

import java.util.List;

/**
 * 获得用户粉丝列表资源相关接口
 *
 */
public class UserFansResourceService extends BaseService {

	/**
	 * Takes the range exactly as given and touches no PageBean, so the caller keeps its own paging
	 * state; startIndex and endIndex reach Contact.getUserFansList unchanged, unlike the paged
	 * variants below, which derive them from data.
	 */
	public void getUserFansList(String userId,int startIndex,int endIndex,final ServiceCallBack<UserListResultForFans> callBack) {
		LogUtil.d("getUserFansList()");
		LogUtil.d("userId == " + userId);
		LogUtil.d("startIndex == " + startIndex);
		LogUtil.d("endIndex == " + endIndex);
		BaseDaoNet.get(Contact.getUserFansList(userId, startIndex, endIndex), null,
				new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					// Every forwarding method checks for a null callBack, so passing null still
					// sends the request but reports nothing back.
					if (callBack != null)
						callBack.onStart();
				}
				
				@Override
				public void onFailed(int statusCode, String showMessage,
						String detailMessage) {
					if (callBack != null)
						callBack.onFailed(2009, showMessage, detailMessage);
				}
				
				@Override
				public void onLoading(long current, long total) {
					if (callBack != null)
						callBack.onLoading(current, total);
				}
				
				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("获得用户粉丝列表信息接口返回的字符串:" + t);
					// Parsing happens only when a callback exists; with a null callBack the reply
					// is logged and then ignored.
					if (callBack != null) {
						try {
							// The anonymous TypeReference subclass keeps the full generic type
							// Response<UserListResultForFans> at runtime so the JSON mapping can
							// build the nested result; a plain Class object could not carry it.
							Response<UserListResultForFans> result = BaseService.<Response<UserListResultForFans>>json2HttpContentResult(t, new TypeReference<Response<UserListResultForFans>>(){});
							switch (result.getErrorCode()) {
							case 0:
								callBack.onSuccess(result.getResult());
								break;
							// 1001 ends the same way as the default branch: onFailed with that
							// code, the server message and an empty detail.
							case 1001:
								callBack.onFailed(1001, result.getErrorMessage(), "");
								break;
							default:
								callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
								break;
							}
						} catch (Exception e) {
							// The try also wraps callBack.onSuccess, so an exception thrown inside
							// the caller's own handler comes back to the same callback as a 2008
							// parse failure after onSuccess has already started.
							LogUtil.e(e.getMessage(), e);
							callBack.onFailed(2008, "解析获得用户粉丝列表信息接口结果失败", "");
						}
					}
				}

				@Override
				public void onCancel() {
					if (callBack != null) {
						callBack.onCancel();
					}
				}
			});
	}

	/**
	 * Loads the first page as indexes 0 to pageSize, e.g. pageSize 20 asks for 0..20.
	 */
	public void getUserFansListFirstPage(final PageBean<UserInfo> data,String userId,final ServiceCallBack<UserListResultForFans> callBack) {
		
		LogUtil.d("getUserFansListFirstPage()");
		LogUtil.d("userId == " + userId);
		BaseDaoNet.get(Contact.getUserFansList(userId, 0, data.getPageSize()), null,
				new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					if (callBack != null)
						callBack.onStart();
				}
				
				@Override
				public void onFailed(int statusCode, String showMessage,
						String detailMessage) {
					if (callBack != null)
						callBack.onFailed(2009, showMessage, detailMessage);
				}
				
				@Override
				public void onLoading(long current, long total) {
					if (callBack != null)
						callBack.onLoading(current, total);
				}
				
				@Override
				public void onSuccess(int statusCode, String t) {
					
					LogUtil.d("获得用户粉丝列表信息(第一页)接口返回的字符串:" + t );
					// With a null callBack nothing is parsed, so data and its hasNextPage flag
					// stay as they were; a callback is needed even when only the PageBean update
					// is wanted.
					if (callBack != null) {
						try {
							Response<UserListResultForFans> result = BaseService.<Response<UserListResultForFans>>json2HttpContentResult(t, new TypeReference<Response<UserListResultForFans>>(){});
							switch (result.getErrorCode()) {
							case 0:
								
								// A missing result or item list throws here or at list.size(), and
								// the catch reports it as 2008 instead of passing on the server's
								// success.
								List<UserInfo> list = result.getResult().getUserInfoResults();
								// data is updated and its flag set before callBack.onSuccess runs,
								// so the handler already sees the new items and the new
								// hasNextPage value.
								data.refreshAll(list);
								// Only a full page means more may follow. With pageSize 20, 20
								// items set true and 13 or 0 set false. A last page of exactly
								// pageSize items leaves it true, so the following request can come
								// back empty.
								if (list.size() == data.getPageSize()) {
									data.setHasNextPage(true);
								}else{
									data.setHasNextPage(false);
								}
								// The handler also receives the whole parsed result, including the
								// same list that was just placed in data.
								callBack.onSuccess(result.getResult());
								break;
							case 1001:
								callBack.onFailed(1001, result.getErrorMessage(), "");
								break;
							default:
								callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
								break;
							}
						} catch (Exception e) {
							LogUtil.e(e.getMessage(), e);
							callBack.onFailed(2008, "解析获得用户粉丝列表信息(第一页)接口结果失败", "");
						}
					}
				}

				@Override
				public void onCancel() {
					if (callBack != null) {
						callBack.onCancel();
					}
				}
			});
	
	}
	
	/**
	 * Continues after what data already holds. With 40 items and pageSize 20 it asks for 40..60.
	 * data.size() is read when the request is built, so changes to data before the reply do not
	 * move the range.
	 */
	public void getUserFansListNextPage(final PageBean<UserInfo> data,String userId,final ServiceCallBack<UserListResultForFans> callBack) {
		LogUtil.d("getUserFansListNextPage()");
		LogUtil.d("userId == " + userId);
		// With data empty this range is 0..pageSize, the same one the first-page call asks for.
		BaseDaoNet.get(Contact.getUserFansList(userId, data.size(),data.size() + data.getPageSize() ), null,
				new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					if (callBack != null)
						callBack.onStart();
				}
				
				@Override
				public void onFailed(int statusCode, String showMessage,
						String detailMessage) {
					if (callBack != null)
						callBack.onFailed(2009, showMessage, detailMessage);
				}
				
				@Override
				public void onLoading(long current, long total) {
					if (callBack != null)
						callBack.onLoading(current, total);
				}
				
				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("获得用户粉丝列表信息(下一页)接口返回的字符串:" + t);
					if (callBack != null) {
						try {
							Response<UserListResultForFans> result = BaseService.<Response<UserListResultForFans>>json2HttpContentResult(t, new TypeReference<Response<UserListResultForFans>>(){});
							switch (result.getErrorCode()) {
							case 0:
								
								List<UserInfo> list = result.getResult().getUserInfoResults();
								// The next request's start is data.size() after this call, so
								// whatever refreshAll leaves in data decides the following offset.
								data.refreshAll(list);
								// The same full-page rule as the first page applies: 7 items back
								// from a pageSize 20 request sets false.
								if (list.size() == data.getPageSize()) {
									data.setHasNextPage(true);
								}else{
									data.setHasNextPage(false);
								}
								callBack.onSuccess(result.getResult());
								break;
							case 1001:
								callBack.onFailed(1001, result.getErrorMessage(), "");
								break;
							default:
								callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
								break;
							}
						} catch (Exception e) {
							LogUtil.e(e.getMessage(), e);
							callBack.onFailed(2008, "解析获得用户粉丝列表信息(下一页)接口结果失败", "");
						}
					}
				}

				@Override
				public void onCancel() {
					if (callBack != null) {
						callBack.onCancel();
					}
				}
			});
	
	}
	
	/**
	 * Follows the same flow as getUserFansListFirstPage but against Contact.getUserWatchList:
	 * range 0..pageSize, items into data, hasNextPage from whether a full page came back. The
	 * reply is parsed as the same UserListResultForFans type.
	 */
	public void getUserWatchListFirstPage(final PageBean<UserInfo> data,String userId,final ServiceCallBack<UserListResultForFans> callBack) {
		
		LogUtil.d("getUserFansListFirstPage()");
		LogUtil.d("userId == " + userId);
		BaseDaoNet.get(Contact.getUserWatchList(userId, 0, data.getPageSize()), null,
				new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					if (callBack != null)
						callBack.onStart();
				}
				
				@Override
				public void onFailed(int statusCode, String showMessage,
						String detailMessage) {
					if (callBack != null)
						callBack.onFailed(2009, showMessage, detailMessage);
				}
				
				@Override
				public void onLoading(long current, long total) {
					if (callBack != null)
						callBack.onLoading(current, total);
				}
				
				@Override
				public void onSuccess(int statusCode, String t) {
					
					LogUtil.d("获得用户粉丝列表信息(第一页)接口返回的字符串:" + t );
					// As with the fans pages, a null callBack skips the whole block, so data is
					// not filled.
					if (callBack != null) {
						try {
							Response<UserListResultForFans> result = BaseService.<Response<UserListResultForFans>>json2HttpContentResult(t, new TypeReference<Response<UserListResultForFans>>(){});
							switch (result.getErrorCode()) {
							case 0:
								
								List<UserInfo> list = result.getResult().getUserInfoResults();
								data.refreshAll(list);
								if (list.size() == data.getPageSize()) {
									data.setHasNextPage(true);
								}else{
									data.setHasNextPage(false);
								}
								callBack.onSuccess(result.getResult());
								break;
							case 1001:
								callBack.onFailed(1001, result.getErrorMessage(), "");
								break;
							default:
								callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
								break;
							}
						} catch (Exception e) {
							LogUtil.e(e.getMessage(), e);
							callBack.onFailed(2008, "解析获得用户粉丝列表信息(第一页)接口结果失败", "");
						}
					}
				}

				@Override
				public void onCancel() {
					if (callBack != null) {
						callBack.onCancel();
					}
				}
			});
	
	}
	
	/**
	 * Same offsets as getUserFansListNextPage: start at data.size() and ask for pageSize more.
	 */
	public void getUserWatchListNextPage(final PageBean<UserInfo> data,String userId,final ServiceCallBack<UserListResultForFans> callBack) {
		LogUtil.d("getUserFansListNextPage()");
		LogUtil.d("userId == " + userId);
		// Offsets are read from data.size() when the request is sent: with 20 items held and
		// pageSize 20 it asks for 20..40.
		BaseDaoNet.get(Contact.getUserWatchList(userId, data.size(),data.size() + data.getPageSize() ), null,
				new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					if (callBack != null)
						callBack.onStart();
				}
				
				@Override
				public void onFailed(int statusCode, String showMessage,
						String detailMessage) {
					if (callBack != null)
						callBack.onFailed(2009, showMessage, detailMessage);
				}
				
				@Override
				public void onLoading(long current, long total) {
					if (callBack != null)
						callBack.onLoading(current, total);
				}
				
				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("获得用户粉丝列表信息(下一页)接口返回的字符串:" + t);
					if (callBack != null) {
						try {
							Response<UserListResultForFans> result = BaseService.<Response<UserListResultForFans>>json2HttpContentResult(t, new TypeReference<Response<UserListResultForFans>>(){});
							switch (result.getErrorCode()) {
							case 0:
								
								List<UserInfo> list = result.getResult().getUserInfoResults();
								data.refreshAll(list);
								if (list.size() == data.getPageSize()) {
									data.setHasNextPage(true);
								}else{
									data.setHasNextPage(false);
								}
								callBack.onSuccess(result.getResult());
								break;
							case 1001:
								callBack.onFailed(1001, result.getErrorMessage(), "");
								break;
							default:
								callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
								break;
							}
						} catch (Exception e) {
							LogUtil.e(e.getMessage(), e);
							callBack.onFailed(2008, "解析获得用户粉丝列表信息(下一页)接口结果失败", "");
						}
					}
				}

				@Override
				public void onCancel() {
					if (callBack != null) {
						callBack.onCancel();
					}
				}
			});
	
	}
	
	/**
	 * Queries the watch relation for userId. There is no 1001 case here, so every nonzero code
	 * goes straight to onFailed, and onSuccess receives the parsed WatchInfo.
	 */
	public void getIsWatch(String userId, final ServiceCallBack<WatchInfo> callback) {
		BaseDaoNet.get(Contact.getIsWatch(userId), null,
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
						callback.onFailed(2009, showMessage, detailMessage);
				}
				
				@Override
				public void onLoading(long current, long total) {
					if (callback != null)
						callback.onLoading(current, total);
				}
				
				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("关注关系查询接口返回的字符串:" + t);
					if (callback != null) {
						try {
							// The type argument of json2HttpContentResult is inferred from the
							// assignment target, whereas the list methods spell it out.
							Response<WatchInfo> result = BaseService.json2HttpContentResult(t,new TypeReference<Response<WatchInfo>>(){});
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
							callback.onFailed(2008, "解析关注关系查询接口结果失败", "");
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

	public void unWatch(String userId, final ServiceCallBack<Object> callback) {
		// Sent as a PUT with null parameters, so the only request data is what Contact.unWatch
		// builds from userId.
		BaseDaoNet.put(Contact.unWatch(userId), null,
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
						callback.onFailed(2009, showMessage, detailMessage);
				}
				
				@Override
				public void onLoading(long current, long total) {
					if (callback != null)
						callback.onLoading(current, total);
				}
				
				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("取消关注接口返回的字符串:" + t);
					if (callback != null) {
						try {
							Response<Object> result = BaseService.json2HttpContentResult(t, new TypeReference<Response<Object>>(){});
							switch (result.getErrorCode()) {
							case 0:
								// The whole Response, not its result field, is passed to
								// onSuccess, while watch passes result.getResult(), so a handler
								// shared by both receives different objects.
								callback.onSuccess(result);
								break;
							default:
								callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
								break;
							}
						} catch (Exception e) {
							LogUtil.e(e.getMessage(), e);
							callback.onFailed(2008, "解析取消关注接口结果失败", "");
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

	public void watch(String userId, final ServiceCallBack<Object> callback) {
		// Sent as a POST, while unWatch uses PUT; neither sends any parameters.
		BaseDaoNet.post(Contact.watch(userId), null,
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
						callback.onFailed(2009, showMessage, detailMessage);
				}
				
				@Override
				public void onLoading(long current, long total) {
					if (callback != null)
						callback.onLoading(current, total);
				}
				
				@Override
				public void onSuccess(int statusCode, String t) {
					LogUtil.d("关注用户接口返回的字符串:" + t);
					if (callback != null) {
						try {
							Response<Object> result = BaseService.json2HttpContentResult(t, new TypeReference<Response<Object>>(){});
							switch (result.getErrorCode()) {
							case 0:
								// Only the result field reaches the handler; the error code and
								// message are dropped on success.
								callback.onSuccess(result.getResult());
								break;
							default:
								callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
								break;
							}
						} catch (Exception e) {
							LogUtil.e(e.getMessage(), e);
							callback.onFailed(2008, "解析关注用户接口结果失败", "");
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
