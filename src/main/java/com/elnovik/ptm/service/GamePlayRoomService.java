/*
 * Adds room operations on top of the generated room service. Deleting a room uses a hand-written
 * AjaxCallBack that parses Response<Object> and maps errorCode 0 to success, 2009 to a transport
 * failure and 2008 to a parse failure. The list, friend-list and create calls each pass BaseDaoNet
 * a ResponseCallBack built from the caller's callback, a TypeReference for the expected result
 * type, and a short label. That TypeReference fixes the generic type Jackson binds the reply to.
 */
package com.elnovik.ptm.service;

import com.elnovik.ptm.service.v1.GeneratedGamePlayRoomService;
import java.util.Map;
import java.util.HashMap;
import com.elnovik.ptm.bean.gamePlayRoom.N_GamePlayRoom;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoomListResult;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

public class GamePlayRoomService extends GeneratedGamePlayRoomService {

	/**
	 * The roomId is used only to build the URL and is not logged; results arrive through the
	 * callback after the method returns.
	 */
	public void deleteGamePlayRoom(final String roomId,final ServiceCallBack<Object> callback) {
		LogUtil.d("deleteGamePlayRoom()");
		
		// DELETE with no parameters. Null callbacks are tolerated because each handler checks
		// first.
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

	/**
	 * 分页查询房间列表（GET，pageIndex、pageSize 为空时不传）。
	 */
	public void getQueryGamePlayRoomList(String pageIndex, String pageSize, final ServiceCallBack<GamePlayRoomListResult> callback) {
		Map<String, String> params = new HashMap<>();
		// A null pageIndex or pageSize is left out of the query entirely. An empty string is not
		// null, so it is still sent as an empty value.
		if (pageIndex != null) {
			params.put("pageIndex", pageIndex);
		}
		if (pageSize != null) {
			params.put("pageSize", pageSize);
		}
		// The anonymous TypeReference subclass keeps GamePlayRoomListResult visible at runtime,
		// which ResponseCallBack needs to bind the reply.
		BaseDaoNet.get(Contact.QUERY_GAME_PLAY_ROOM_LIST, params, new ResponseCallBack<GamePlayRoomListResult>(callback,
				new TypeReference<Response<GamePlayRoomListResult>>() {
				}, "查询房间列表"));
	}

	/**
	 * 好友所在的房间列表（GET，无参数）。
	 */
	public void getQueryFriendRoomList(final ServiceCallBack<GamePlayRoomListResult> callback) {
		// A null map sends the GET with no query parameters.
		BaseDaoNet.get(Contact.QUERY_FRIEND_ROOM_LIST, null, new ResponseCallBack<GamePlayRoomListResult>(callback,
				new TypeReference<Response<GamePlayRoomListResult>>() {
				}, "查询好友房间列表"));
	}

	/**
	 * 创建房间（POST，无参数），返回新房间。
	 */
	public void getCreateGameRoom(final ServiceCallBack<N_GamePlayRoom> callback) {
		// The type reference targets N_GamePlayRoom, so the callback receives a single room rather
		// than a list.
		BaseDaoNet.post(Contact.CREATE_GAME_ROOM, null, new ResponseCallBack<N_GamePlayRoom>(callback,
				new TypeReference<Response<N_GamePlayRoom>>() {
				}, "创建房间"));
	}

}
