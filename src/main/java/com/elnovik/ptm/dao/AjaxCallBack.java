package com.elnovik.ptm.dao;

/**
 * Results and errors both arrive with an integer code, and loading reports progress as long
 * counts.
 */
public interface AjaxCallBack<T> {
    /**
     * 成功回调
     *
     * @param result
     */
    void onSuccess(int code,T result);

    /**
     * 失败回调
     *
     * @param errorType
     * @param msg
     */
    void onFailed(int code,String errorType, String msg);

    /**
     * 开始请求
     */
    void onStart();

    /**
     * 加载
     *
     * @param current
     * @param total
     */
    void onLoading(long current, long total);

    /**
     * 取消
     */
    void onCancel();
}
