/*
 * Provides two GET calls that return NewImposterResult lists. One takes a fixed recommended-list
 * URL; the other builds a paged, keyword-filtered URL from page, size and key. Both send through
 * BaseDaoNet.new_get with no parameter map and use identical AjaxCallBack adapters. The adapters
 * relay start, progress, failure and cancel to the caller's ServiceCallBack. A status-200 reply is
 * bound directly to NewImposterResult, while other statuses and binding errors become onFailed
 * calls. Neither method shares state with the other.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.imposter.NewImposterResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v2.ImposterListService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

@SuppressWarnings({
		"unchecked", "unused"
	})
public class GeneratedImposterListService extends BaseService{



	
	
    

    /**
     * 获得推荐陪玩列表
     */
    public final void getNiceImposterList(Context context,final ServiceCallBack<NewImposterResult> callback) {
    	
      // GET_NICE_IMPOSTERLIST is a constant URL, so this call takes no arguments beyond the
      // context and callback.
      BaseDaoNet.new_get( context,ImposterListService.GET_NICE_IMPOSTERLIST,null , new AjaxCallBack<String>() {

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
                    // Transport failures pass respCode through unchanged, after being logged.
                    callback.onFailed( respCode, errorMessage , strMsg);
                }
            }

            @Override
            public void onSuccess(int respCode, String resultStr) {
                LogUtil.d( "statusCode == " + respCode + ", 推荐陪玩接口接口返回的字符串:" + resultStr );
                ServiceCallBack<NewImposterResult> back = callback;
                if (back != null) {
                    try {
                        // Only status 200 leads to parsing. For example, status 500 with body
                        // "error" becomes onFailed(500, "error", "").
                        switch ( respCode ) {
                        case 200:
                            NewImposterResult result = JsonUtil.node2pojo(
                            		JsonUtil.json2node(resultStr), new TypeReference<NewImposterResult>() {
                            		} );
                            		callback.onSuccess( result );
                            break;
                        default:
                            callback.onFailed( respCode,resultStr,"" );
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e( e.getMessage(), e );
                        // Any exception while binding, or from the caller's handlers, is reported
                        // as -2.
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

    /**
     * 获得所有可供选择陪玩列表
     */
    public final void getImposterList(Context context,String page,String size,String key,final ServiceCallBack<NewImposterResult> callback) {
    	 
      // page, size and key are all handed as strings to ImposterListService.getImposterList, which
      // builds the query URL. Nothing here validates them, so numeric checks are up to the caller.
      BaseDaoNet.new_get( context,ImposterListService.getImposterList(page,size,key),null , new AjaxCallBack<String>() {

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
                    // As in the recommended-list call, the real status code reaches the caller.
                    callback.onFailed( respCode, errorMessage , strMsg);
                }
            }

            @Override
            public void onSuccess(int respCode, String resultStr) {
                LogUtil.d( "statusCode == " + respCode + ", 所有陪玩接口接口返回的字符串:" + resultStr );
                ServiceCallBack<NewImposterResult> back = callback;
                if (back != null) {
                    try {
                        // The same 200-only rule applies: the parsed NewImposterResult goes to
                        // onSuccess, and other statuses forward the raw body to onFailed.
                        switch ( respCode ) {
                        case 200:
                            NewImposterResult result = JsonUtil.node2pojo(
                            		JsonUtil.json2node(resultStr), new TypeReference<NewImposterResult>() {
                            		} );
                            		callback.onSuccess( result );
                            break;
                        default:
                            callback.onFailed( respCode,resultStr,"" );
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e( e.getMessage(), e );
                        // Parse failures carry a message distinct from the recommended-list call,
                        // which is the only thing telling the two apart in the -2 case.
                        callback.onFailed( -2, "解析所有陪玩接口接口结果失败" ,"");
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
