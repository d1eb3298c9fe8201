/*
 * Fetches lists of players from the server, both a fixed recommended list and a searchable, paged
 * list, and parses each into a NewImposterResult. Both methods issue a GET through
 * BaseDaoNet.new_get with no parameter map, so every input travels in the URL built by
 * ImposterListService. Their adapter callbacks are identical apart from the URL and the fixed
 * parse-failure message. Start, progress, cancel and network-failure events pass through unchanged
 * when a callback is present. The body is parsed only for status 200.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.imposter.NewImposterResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.ImposterListService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

/**
 * Stateless, so one instance can serve overlapping requests; each request carries its own
 * callback.
 */
public class GeneratedImposterListService extends BaseService {

    /**
     * Takes no query inputs: the address is the constant GET_NICE_IMPOSTERLIST, so repeated calls
     * request the same resource.
     */
    public final void getNiceImposterList(Context context,
                                            final ServiceCallBack<NewImposterResult> callback) {
        // A null parameter map means nothing is added to the request beyond the constant URL.
        BaseDaoNet.new_get(context, ImposterListService.GET_NICE_IMPOSTERLIST, null,new AjaxCallBack<String>() {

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
                        // Status 200 is the only success case; for instance, a 304 reaching
                        // onSuccess becomes onFailed(304, body, "") and its body is never parsed.
                        switch (statusCode) {
                            case 200:
                                NewImposterResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<NewImposterResult>() {
                                });
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        // Exceptions from parsing and from the caller's onSuccess handler both end
                        // up here. They are reported as SERVICE_LAYER_ERROR with a fixed message
                        // and an empty detail.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析推荐陪玩接口接口结果失败", "");
                    }
                    LogUtil.d("解析推荐陪玩接口接口成功");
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

    /**
     * All four filters are Strings and are passed unchanged to
     * ImposterListService.getImposterList, so the caller must format numbers such as page "1" and
     * page_size "20" as text itself. A null callback still sends the request.
     */
    public final void getImposterList(Context context, 
                                            String page, String page_size, String keyword, String recommend, final ServiceCallBack<NewImposterResult> callback) {
        // The paging and search values reach the server only through the URL, because the
        // parameter map is null.
        BaseDaoNet.new_get(context, ImposterListService.getImposterList(page, page_size, keyword, recommend), null,new AjaxCallBack<String>() {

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
                        // A 200 response is parsed into the same NewImposterResult type as the
                        // recommended list. Other statuses become onFailed with the status and raw
                        // body.
                        switch (statusCode) {
                            case 200:
                                NewImposterResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<NewImposterResult>() {
                                });
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The caller gets its own fixed message for this list, distinct from the
                        // recommended-list failure, which lets a parse failure be traced to this
                        // request.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析所有陪玩接口接口结果失败", "");
                    }
                    LogUtil.d("解析所有陪玩接口接口成功");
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
