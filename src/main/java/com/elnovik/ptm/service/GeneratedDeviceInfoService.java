/*
 * Saves a record of a user's business operation through a POST. The four-field overload builds a
 * parameter map and delegates to the map overload. That overload sends the request and turns the
 * reply into a success result, a server error code, a 2009 transport failure or
 * SERVICE_LAYER_ERROR on a parse failure. Both overloads are final.
 */
package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class GeneratedDeviceInfoService extends BaseService  {
	
	/**
	 * 持久化业务操作数据的接口
	 * @param idfa 设备id
	 * @param os 系统
	 * @param opt 业务操作
	 * @param userId 用户id
	 */
	public final void postSaveOptUserdata(String idfa,String os,String opt,String userId,ServiceCallBack<Object> callback){
		
		// Each argument that is null is skipped, so the server receives only the fields that were
		// supplied. All four null gives an empty map.
		Map<String,String> params =new HashMap<String, String>();
		if(idfa!=null)
			params.put("idfa", idfa);
		if(os!=null)
			params.put("os", os);
		if(opt!=null)
			params.put("opt", opt);
		if(userId!=null)
			params.put("userId", userId);
		

		// This delegation lets callers with a ready-made map skip this overload and call the map
		// version directly.
		postSaveOptUserdata(params, callback);
	}

	/**
	 * 持久化业务操作数据的接口
	 * `Post`请求
	 * @param params 请求参数
	 */
	public final void postSaveOptUserdata(Map<String,String> params,final ServiceCallBack<Object> callback){
		// The map is passed as given. Keys other than idfa, os, opt and userId are sent too, since
		// nothing here filters them.
		BaseDaoNet.post(Contact.SAVE_OPT_USER_DATA, params, new AjaxCallBack<String>() {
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
				LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
				if (callback != null) {
					// The statusCode is only logged above; the caller sees the fixed code 2009.
					callback.onFailed(2009, showMessage, detailMessage);
				}
			}

			@Override
			public void onSuccess(int statusCode, String t) {
				LogUtil.d("statusCode == " + statusCode + ", 存储业务操作数据接口返回的字符串:" + t);
				if (callback != null) {
					try {
						Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<Object>>() {
						});
						// An errorCode of 0 yields the result object, which may be null if the
						// reply carries none.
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
						// Parse failures use the inherited SERVICE_LAYER_ERROR and an empty detail
						// message.
						callback.onFailed(SERVICE_LAYER_ERROR, "解析存储业务操作数据接口结果失败", "");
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
