/*
 * Loads the home-page room list through one GET whose URL is built by
 * HomeGamePlayRoomService.getHomeGamePlayRoomList from the all argument. BaseDaoNet.new_get
 * performs the request, and an AjaxCallBack adapter relays lifecycle events to the caller's
 * ServiceCallBack. A reply with status 200 is bound directly to GamePlayRoomListResult, and any
 * other status is reported as a failure carrying the raw body.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoomListResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v2.HomeGamePlayRoomService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

@SuppressWarnings({
		"unchecked", "unused"
	})
public class GeneratedHomeGamePlayRoomService extends BaseService{



	
	
    

    /**
     * 获得首页房间列表的信息
     */
    public final void getHomeGamePlayRoomList(Context context,String all,final ServiceCallBack<GamePlayRoomListResult> callback) {
    	 
      // The all argument goes into the URL, so no parameter map is passed.
      BaseDaoNet.new_get( context,HomeGamePlayRoomService.getHomeGamePlayRoomList(all),null , new AjaxCallBack<String>() {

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
                    // respCode is forwarded unchanged, so callers see the real transport status.
                    callback.onFailed( respCode, errorMessage , strMsg);
                }
            }

            @Override
            public void onSuccess(int respCode, String resultStr) {
                LogUtil.d( "statusCode == " + respCode + ", 房间首页搜索接口返回的字符串:" + resultStr );
                ServiceCallBack<GamePlayRoomListResult> back = callback;
                if (back != null) {
                    try {
                        // The HTTP status, not any field in the body, decides the outcome. 200
                        // parses the list, and any other code hands the unparsed body to onFailed
                        // as the message.
                        switch ( respCode ) {
                        case 200:
                            GamePlayRoomListResult result = JsonUtil.node2pojo(
                            		JsonUtil.json2node(resultStr), new TypeReference<GamePlayRoomListResult>() {
                            		} );
                            		callback.onSuccess( result );
                            break;
                        default:
                            callback.onFailed( respCode,resultStr,"" );
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e( e.getMessage(), e );
                        // A body that does not bind to GamePlayRoomListResult yields -2 with a
                        // fixed message.
                        callback.onFailed( -2, "解析房间首页搜索接口结果失败" ,"");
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
