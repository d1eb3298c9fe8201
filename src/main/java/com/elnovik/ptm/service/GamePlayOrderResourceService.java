/*
 * Sends DELETE requests that end a game-range order or close a user's range order. Each method
 * picks a per-order URL from Contact and hands BaseDaoNet an anonymous AjaxCallBack that forwards
 * start, progress and cancel events to the caller's ServiceCallBack. Each callback also turns the
 * raw response into one success or failure result. Every forwarding step checks for a null
 * callback, so passing null still sends the request but drops all results.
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

public class GamePlayOrderResourceService extends GeneratedGamePlayOrderResourceService {

	/**
	 * The orderId goes into the URL path and the playerUserId goes into the request parameters;
	 * the reply body is returned as a plain Object.
	 */
	public void deleteCompleteGameRangeOrder(final String orderId,final String playerUserId,final ServiceCallBack<Object> callback) {
		LogUtil.d("deleteCompleteGameRangeOrder()");
		LogUtil.d("orderId:"+orderId);
		LogUtil.d("playerUserId:"+playerUserId);
		Map<String,String> map=new HashMap<String, String>();
		// String.valueOf turns a null playerUserId into the text "null" rather than leaving the
		// parameter out.
		map.put("playerUserId", String.valueOf(playerUserId));
		BaseDaoNet.delete(Contact.completeGameRangeOrder$(orderId),map, new AjaxCallBack<String>() {
			
			@Override
			public void onStart() {
				if(callback!=null){
					callback.onStart();
				}

			}

			@Override
			public void onFailed(int statusCode, String showMessage,String detailMessage) {
				if(callback!=null){
					// A transport-level failure always reports code 2009; the HTTP statusCode is
					// dropped, and only the two messages pass through.
					callback.onFailed(2009, showMessage, detailMessage);
				}

			}

			@Override
			public void onSuccess(int statusCode, String t) {
				LogUtil.d("用户选择陪玩结束订单接口返回的字符串:"+t);
				if(callback!=null){
					try{
						// The reply text is parsed into a JSON node and then bound to
						// Response<Object>. Any exception here, such as malformed JSON, falls into
						// the catch below.
						Response<Object> result=JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<Object>>(){});
						// An errorCode of 0 means success. Any other value, for example 401 from
						// the server, goes to onFailed with the server's own code and message and
						// an empty detail.
						switch(result.getErrorCode()){	
						case 0:
							callback.onSuccess(result.getResult());
							break;
						default:
							callback.onFailed(result.getErrorCode(), result.getErrorMessage(),"");
							break;	
						}
					}catch(Exception e){
						LogUtil.e(e.getMessage(),e);
						// Code 2008 marks a reply that arrived but could not be parsed, which
						// keeps it apart from the 2009 network failure.
						callback.onFailed(2008, "解析用户选择陪玩结束订单接口结果失败", "");
					}
				}

			}
			
			@Override
			public void onCancel() {
				if(callback!=null){
					callback.onCancel();
				}

			}
			
			@Override
			public void onLoading(long count, long current) {
				if(callback!=null){
					callback.onLoading(count, current);
				}

			}

		});

	}
	
	/**
	 * Same flow as the method above, but this one sends no parameters and identifies the order by
	 * orderId alone.
	 */
	public void deleteUserCloseRangeOrder(final String orderId,final ServiceCallBack<Object> callback) {
		LogUtil.d("deleteUserCloseRangeOrder()");
		LogUtil.d("orderId:"+orderId);
		
		// A null parameter map is passed, so the DELETE carries only the URL built from orderId.
		BaseDaoNet.delete(Contact.userCloseRangeOrder$(orderId), null, new AjaxCallBack<String>() {
			
			@Override
			public void onStart() {
				if(callback!=null){
					callback.onStart();
				}

			}

			@Override
			public void onFailed(int statusCode, String showMessage,String detailMessage) {
				if(callback!=null){
					callback.onFailed(2009, showMessage, detailMessage);
				}

			}

			@Override
			public void onSuccess(int statusCode, String t) {
				LogUtil.d("用户关闭范围订单接口返回的字符串:"+t);
				if(callback!=null){
					try{
						Response<Object> result=JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<Response<Object>>(){});
						switch(result.getErrorCode()){	
						case 0:
							callback.onSuccess(result.getResult());
							break;
						default:
							callback.onFailed(result.getErrorCode(), result.getErrorMessage(),"");
							break;	
						}
					}catch(Exception e){
						LogUtil.e(e.getMessage(),e);
						callback.onFailed(2008, "解析用户关闭范围订单接口结果失败", "");
					}
				}

			}
			
			@Override
			public void onCancel() {
				if(callback!=null){
					callback.onCancel();
				}

			}
			
			@Override
			public void onLoading(long count, long current) {
				if(callback!=null){
					callback.onLoading(count, current);
				}

			}

		});

	}
	

}
