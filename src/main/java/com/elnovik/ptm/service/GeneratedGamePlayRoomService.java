/*
 * Wraps three room endpoints as callback-driven calls: posting a short id to IN_ROOM to get a
 * GamePlayRoom, a PUT to UPDATE_ROOM_INFO that changes room settings and title, and a DELETE to
 * DELETE_ROOM that returns a DeleteRoomResult. Each operation has two overloads: one that builds a
 * parameter map from individual strings, and one that sends a ready map through BaseDaoNet. Each
 * send uses an AjaxCallBack adapter. The adapter relays start, progress and cancel events
 * unchanged. It parses each reply as a Response envelope whose errorCode chooses between onSuccess
 * and onFailed. The class declares no fields, so calls share no state here.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.bean.userlistresource.DeleteRoomResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v1.GamePlayRoomService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({
		"unchecked", "unused"
	})
public class GeneratedGamePlayRoomService extends BaseService{



	
	
    

    /**
     * 玩家进入房间返回房间消息
     */
    public final void postInRoom(Context context,String shortId,final ServiceCallBack<GamePlayRoom> callback) {
    	// Only non-null arguments become entries, so a null shortId sends the request with no
    	// shortId parameter at all rather than a literal "null".
    	Map<String, String> requestParam = new HashMap<String, String>();
    	if(shortId!=null){
    	requestParam.put( "shortId",shortId );
    	}
      // Delegates to the map overload so both entry points share one request and parsing path.
      this.postInRoom( context,requestParam,callback );
    }

    /**
     * 玩家进入房间返回房间消息
     *
     *	@param requestParam 请求参数
     */
    public final void postInRoom(Context context,Map<String, String> requestParam,final ServiceCallBack<GamePlayRoom> callback) {
        // The anonymous AjaxCallBack translates BaseDaoNet's string-based events into the typed
        // ServiceCallBack. Every relay checks for a null callback, so passing null still fires the
        // request but discards all results.
        BaseDaoNet.post( context, GamePlayRoomService.IN_ROOM,requestParam, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                   callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                   callback.onLoading( count, current );
                }
            }

            @Override
            public void onFailed(int respCode, String errorMessage,
                    String strMsg) {
                LogUtil.d( "statusCode == " + respCode + ", showMessage == " + errorMessage + ", detailMessage == "
                        + strMsg );
                if (callback != null) {
                    // Transport-level failures always reach the caller as code 2009, whatever
                    // respCode was. The real status is visible only in the log line above.
                    callback.onFailed( 2009, errorMessage , strMsg);
                }
            }

            @Override
            public void onSuccess(int respCode, String resultStr) {
                LogUtil.d( "statusCode == " + respCode + ", 记录进入过的房间接口返回的字符串:" + resultStr );
                // With no callback the body is logged but never parsed.
                if (callback != null) {
                    try {
                        // The body is read into a JSON tree and then bound to
                        // Response<GamePlayRoom>. Malformed JSON or a mismatched shape throws into
                        // the catch below instead of returning a partial result.
                        Response<GamePlayRoom> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(resultStr), new TypeReference<Response<GamePlayRoom>>() {
                                } );
                        // Success is decided by the envelope, not by respCode. An envelope with
                        // errorCode 0 hands getResult() to onSuccess, and one with errorCode 3
                        // becomes onFailed(3, its errorMessage, "").
                        switch ( result.getErrorCode() ) {
							case 0:
								callback.onSuccess( result.getResult() );
								break;
							default:
                            callback.onFailed( result.getErrorCode(), result.getErrorMessage(),"" );
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e( e.getMessage(), e );
                        // Any exception from parsing, or thrown by the caller's own
                        // onSuccess/onFailed, is reported as code -2 with a fixed parse-failure
                        // message.
                        callback.onFailed( -2, "解析记录进入过的房间接口结果失败" ,"");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

        } );
    }

    /**
     * 房长修改房间设置以及标题
     *
     *	@param title  房间标题
     */
    public final void putUpdateRoomInfo(Context context,String roomId,String audioSetting,String videoSetting,String sm,String zx,String title,final ServiceCallBack<Object> callback) {
    	// Builds the map the same way as postInRoom. Omitted (null) settings are left out of the
    	// PUT, so the caller can send just the fields it wants to change.
    	Map<String, String> requestParam = new HashMap<String, String>();
    	if(roomId!=null){
    	requestParam.put( "roomId",roomId );
    	}
    	if(audioSetting!=null){
    	requestParam.put( "audioSetting",audioSetting );
    	}
    	if(videoSetting!=null){
    	requestParam.put( "videoSetting",videoSetting );
    	}
    	if(sm!=null){
    	requestParam.put( "sm",sm );
    	}
    	if(zx!=null){
    	requestParam.put( "zx",zx );
    	}
    	if(title!=null){
    	requestParam.put( "title",title );
    	}
      // The map overload does the actual PUT.
      this.putUpdateRoomInfo( context,requestParam,callback );
    }

    /**
     * 房长修改房间设置以及标题
     *
     *	@param requestParam 请求参数
     */
    public final void putUpdateRoomInfo(Context context,Map<String, String> requestParam,final ServiceCallBack<Object> callback) {
        // Same adapter pattern as the room-entry call, but sent with BaseDaoNet.put to
        // UPDATE_ROOM_INFO.
        BaseDaoNet.put( context, GamePlayRoomService.UPDATE_ROOM_INFO,requestParam, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                   callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                   callback.onLoading( count, current );
                }
            }

            @Override
            public void onFailed(int respCode, String errorMessage,
                    String strMsg) {
                LogUtil.d( "statusCode == " + respCode + ", showMessage == " + errorMessage + ", detailMessage == "
                        + strMsg );
                if (callback != null) {
                    // As with room entry, the HTTP code is replaced by 2009 before it reaches the
                    // caller.
                    callback.onFailed( 2009, errorMessage , strMsg);
                }
            }

            @Override
            public void onSuccess(int respCode, String resultStr) {
                LogUtil.d( "statusCode == " + respCode + ", 房间设置接口返回的字符串:" + resultStr );
                if (callback != null) {
                    try {
                        // The envelope's result is bound as a plain Object, so on success the
                        // caller receives whatever untyped value Jackson produced for that field,
                        // possibly null.
                        Response<Object> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(resultStr), new TypeReference<Response<Object>>() {
                                } );
                        switch ( result.getErrorCode() ) {
							case 0:
								callback.onSuccess( result.getResult() );
								break;
							default:
                            callback.onFailed( result.getErrorCode(), result.getErrorMessage(),"" );
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e( e.getMessage(), e );
                        callback.onFailed( -2, "解析房间设置接口结果失败" ,"");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

        } );
    }

    /**
     * 删除首页房间
     */
    public final void deleteDeleteRoom(Context context,String shortId,final ServiceCallBack<DeleteRoomResult> callback) {
    	// A null shortId is left out of the map, and the DELETE is still sent.
    	Map<String, String> requestParam = new HashMap<String, String>();
    	if(shortId!=null){
    	requestParam.put( "shortId",shortId );
    	}
      this.deleteDeleteRoom( context,requestParam,callback );
    }

    /**
     * 删除首页房间
     *
     *	@param requestParam 请求参数
     */
    public final void deleteDeleteRoom(Context context,Map<String, String> requestParam,final ServiceCallBack<DeleteRoomResult> callback) {
        // Sent with BaseDaoNet.delete. The reply is parsed into a Response<DeleteRoomResult>
        // envelope.
        BaseDaoNet.delete( context, GamePlayRoomService.DELETE_ROOM,requestParam, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                   callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                   callback.onLoading( count, current );
                }
            }

            @Override
            public void onFailed(int respCode, String errorMessage,
                    String strMsg) {
                LogUtil.d( "statusCode == " + respCode + ", showMessage == " + errorMessage + ", detailMessage == "
                        + strMsg );
                if (callback != null) {
                    callback.onFailed( 2009, errorMessage , strMsg);
                }
            }

            @Override
            public void onSuccess(int respCode, String resultStr) {
                LogUtil.d( "statusCode == " + respCode + ", 删除首页房间接口返回的字符串:" + resultStr );
                if (callback != null) {
                    try {
                        Response<DeleteRoomResult> result = JsonUtil.node2pojo(
                                JsonUtil.json2node(resultStr), new TypeReference<Response<DeleteRoomResult>>() {
                                } );
                        // errorCode 0 yields the DeleteRoomResult; any other code is passed to
                        // onFailed with the server's errorMessage.
                        switch ( result.getErrorCode() ) {
							case 0:
								callback.onSuccess( result.getResult() );
								break;
							default:
                            callback.onFailed( result.getErrorCode(), result.getErrorMessage(),"" );
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e( e.getMessage(), e );
                        // Parse errors map to -2, matching the other two operations.
                        callback.onFailed( -2, "解析删除首页房间接口结果失败" ,"");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

        } );
    }

}
