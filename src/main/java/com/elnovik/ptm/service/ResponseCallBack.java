package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

/**
 * Relays one request of the older services to a ServiceCallBack, as those services do one by one:
 * the body is a Response envelope, errorCode 0 hands over its result, any other code goes to
 * onFailed with the server's message; a transport failure is reported as 2009 and an unreadable
 * body as 2008. Every event is skipped when the callback is null.
 */
class ResponseCallBack<T> implements AjaxCallBack<String> {

    private final ServiceCallBack<T> callback;
    private final TypeReference<Response<T>> type;
    private final String name;

    ResponseCallBack(ServiceCallBack<T> callback, TypeReference<Response<T>> type, String name) {
        this.callback = callback;
        this.type = type;
        this.name = name;
    }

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
            callback.onFailed(2009, showMessage, detailMessage);
        }
    }

    @Override
    public void onSuccess(int statusCode, String t) {
        LogUtil.d("statusCode == " + statusCode + ", " + name + "接口返回的字符串:" + t);
        if (callback == null) {
            return;
        }
        Response<T> result;
        try {
            result = JsonUtil.node2pojo(JsonUtil.json2node(t), type);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
            callback.onFailed(2008, "解析" + name + "接口结果失败", "");
            return;
        }
        if (result == null) {
            callback.onFailed(2008, "解析" + name + "接口结果失败", "");
        } else if (result.getErrorCode() == 0) {
            callback.onSuccess(result.getResult());
        } else {
            callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
