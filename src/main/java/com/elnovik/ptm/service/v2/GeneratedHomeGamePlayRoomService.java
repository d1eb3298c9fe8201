/*
 * Loads the room list for the home screen and delivers it as a GamePlayRoomListResult. The URL
 * comes from HomeGamePlayRoomService.getHomeGamePlayRoomList, the request is a GET through
 * BaseDaoNet.new_get, and the adapter callback forwards events to the caller. It converts the body
 * only when the status is 200.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoomListResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.HomeGamePlayRoomService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

public class GeneratedHomeGamePlayRoomService extends BaseService {

    /**
     * The customizations string is passed straight to the URL builder, and no request parameters
     * are sent besides it. A null callback still triggers the request, but every result is
     * ignored.
     */
    public final void getHomeGamePlayRoomList(Context context, 
                                            String customizations, final ServiceCallBack<GamePlayRoomListResult> callback) {
        // Runs asynchronously; every event below fires later on whatever thread BaseDaoNet uses
        // for its callbacks.
        BaseDaoNet.new_get(context, HomeGamePlayRoomService.getHomeGamePlayRoomList(customizations), null,new AjaxCallBack<String>() {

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
                    callback.onFailed(statusCode, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                if (callback != null) {
                    try {
                        // For example, status 200 with a well-formed body gives onSuccess(result).
                        // Status 200 with a body that does not fit GamePlayRoomListResult throws
                        // inside the try and becomes onFailed(SERVICE_LAYER_ERROR, ...). Status
                        // 202 becomes onFailed(202, body, "").
                        switch (statusCode) {
                            case 200:
                                GamePlayRoomListResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<GamePlayRoomListResult>() {
                                });
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        // The exception message is written to the error log, and the caller only
                        // sees the fixed message with an empty detail string.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析房间首页搜索接口结果失败", "");
                    }
                    LogUtil.d("解析房间首页搜索接口成功");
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
