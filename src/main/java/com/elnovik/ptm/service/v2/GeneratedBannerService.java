/*
 * Loads the banner list with a parameterless GET to the fixed address BannerService.Banner_List
 * and reports it through a ServiceCallBack. The HTTP status decides the outcome. Status 200 binds
 * the full body to BannerResult, any other status delivered to onSuccess becomes a failure whose
 * message is the raw body, and a parse error becomes SERVICE_LAYER_ERROR. Transport failures keep
 * their own status code, and with a null callBack the request is still sent but every event is
 * dropped.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.banner.BannerResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.BannerService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

public class GeneratedBannerService extends BaseService {
    /**
     * 通过这个接口获取轮播banner数据
     *
     * @param context  上下文环境
     */
    public final void getBannerList(Context context, final ServiceCallBack<BannerResult> callBack) {

        // The address is a constant, so every call fetches the same list and passes no parameter
        // map.
        BaseDaoNet.new_get(context, BannerService.Banner_List, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (null != callBack) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (null != callBack) {
                    // Unlike the v1 services, the transport status reaches the caller unchanged.
                    callBack.onFailed(statusCode, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String json) {
                if (null != callBack) {
                    try {
                        switch (statusCode) {
                            case 200:
                                // The whole body is the BannerResult; there is no errorCode
                                // envelope to check.
                                BannerResult result = JsonUtil.node2pojo(JsonUtil.json2node(json), new TypeReference<BannerResult>() {
                                });
                                callBack.onSuccess(result);
                                break;
                            default:
                                // For example, status 500 yields onFailed(500, body, ""), so
                                // showMessage holds unparsed server text rather than a prepared
                                // message.
                                callBack.onFailed(statusCode, json, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // This also catches exceptions thrown by the caller's own onSuccess, which
                        // runs inside the same try.
                        callBack.onFailed(SERVICE_LAYER_ERROR,
                                "解析通过这个接口获取轮播banner数据接口结果失败", "");
                    }
                    LogUtil.d("解析通过这个接口获取轮播banner数据接口成功");
                }
            }

            @Override
            public void onCancel() {
                if (null != callBack) {
                    callBack.onCancel();
                }
            }

        });
    }

}
