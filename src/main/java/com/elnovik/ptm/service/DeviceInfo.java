/*
 * Posts the device's idfa together with a fixed os value of ANDROID and hands the parsed Response
 * back to the caller. Unlike the BaseService subclasses, it does not branch on errorCode.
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

public class DeviceInfo {

    /**
     * Sent as the os form field on every postIdfa call.
     */
    public static final String ANDROID = "001";

    /**
     * 存储安卓设备的idfa和os信息接口
     */
    public void postIdfa(String idfa, final ServiceCallBack<Response<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        // The idfa is put in the map even when null; no null check is made here.
        params.put("idfa", idfa);
        params.put("os", ANDROID);
        BaseDaoNet.post(Contact.DEVICE_INFO, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if(callback != null)
                    callback.onStart();
            }

            @Override
            public void onFailed(int errorCode, String message, String errString) {
                // A transport failure is reported as code 2009.
                if(callback != null)
                    callback.onFailed(2009, message, errString);
            }

            @Override
            public void onLoading(long curProgress, long totalSize) {
                if(callback != null)
                    callback.onLoading(curProgress, totalSize);
            }

            @Override
            public void onSuccess(int code, String json) {
                LogUtil.d("存储安卓设备的idfa和os信息接口返回的字符串:" + json);
                if (callback != null) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(json),
                                new TypeReference<Response<Object>>() {
                                });
                        // The whole Response is delivered to onSuccess whatever its errorCode, so
                        // callers must read getErrorCode themselves to tell a rejected request
                        // from an accepted one.
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Only a parse failure reaches onFailed from this handler, and it does so
                        // as code 2008.
                        callback.onFailed(2008, "解析存储安卓设备的idfa和os信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if(callback != null)
                    callback.onCancel();
            }
        });
    }
}
