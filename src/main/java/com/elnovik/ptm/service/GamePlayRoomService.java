package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

public class GamePlayRoomService extends GeneratedGamePlayRoomService {

	/**
	 * Closes the room by sending a DELETE with no parameters. The callback gets 2009 for a
	 * transport failure, 2008 for a reply that cannot be parsed, and otherwise the server's
	 * errorCode, where 0 means success.
	 */
	public void deleteGamePlayRoom(final String roomId,final ServiceCallBack<Object> callback) {
		LogUtil.d("deleteGamePlayRoom()");
		
		BaseDaoNet.delete(Contact.getGamePlayRoomWithout$(roomId), null, new AjaxCallBack<String>() {
			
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
				LogUtil.d("关闭房间接口返回的字符串:"+t);
				// With a null callback the reply is neither parsed nor reported.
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
						callback.onFailed(2008, "解析关闭房间接口结果失败", "");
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
