/*
 * Fetches a hero list filtered by a keyword through a single GET. GameService.getHeroList builds
 * the full URL, and BaseDaoNet.new_get receives no separate parameter map. An AjaxCallBack adapter
 * relays start, progress, failure and cancel to the caller's ServiceCallBack. On a reply the body
 * is bound directly to HeroResult, with no envelope, and success is decided by the HTTP status.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.game.HeroResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v2.GameService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

@SuppressWarnings({
		"unchecked", "unused"
	})
public class GeneratedGameService extends BaseService{



	
	
    

    /**
     * 获得英雄列表
     */
    public final void getHeroList(Context context,String keyword,final ServiceCallBack<HeroResult> callback) {
    	 
      // The keyword is carried in the URL produced by getHeroList, which is why the parameter map
      // argument is null.
      BaseDaoNet.new_get( context,GameService.getHeroList(keyword),null , new AjaxCallBack<String>() {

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
                    // Transport failures keep their original respCode rather than being remapped.
                    callback.onFailed( respCode, errorMessage , strMsg);
                }
            }

            @Override
            public void onSuccess(int respCode, String resultStr) {
                LogUtil.d( "statusCode == " + respCode + ", 推荐陪玩接口接口返回的字符串:" + resultStr );
                ServiceCallBack<HeroResult> back = callback;
                if (back != null) {
                    try {
                        // Only status 200 parses the body. For example, a 404 passed here becomes
                        // onFailed(404, raw body, "") without any parsing.
                        switch ( respCode ) {
                        case 200:
                            HeroResult result = JsonUtil.node2pojo(
                            		JsonUtil.json2node(resultStr), new TypeReference<HeroResult>() {
                            		} );
                            		callback.onSuccess( result );
                            break;
                        default:
                            callback.onFailed( respCode,resultStr,"" );
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e( e.getMessage(), e );
                        // Binding errors, or exceptions thrown inside the caller's onSuccess,
                        // surface as code -2.
                        callback.onFailed( -2, "解析推荐陪玩接口接口结果失败" ,"");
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
