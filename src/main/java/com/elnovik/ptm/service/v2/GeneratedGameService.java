/*
 * Fetches a hero list for one game and delivers it as a HeroResult. getHeroList builds the address
 * with GameService.getHeroList, issues a GET through BaseDaoNet.new_get, and relays the network
 * events to the caller's ServiceCallBack. The body is parsed only on status 200.
 */
package com.elnovik.ptm.service.v2;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.game.HeroResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v2.GameService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

public class GeneratedGameService extends BaseService {

    /**
     * Does not block; the result arrives through callback. With a null callback the request still
     * goes out, but nothing is parsed or reported.
     */
    public final void getHeroList(Context context, 
                                            String game, final ServiceCallBack<HeroResult> callback) {
        // The parameter map is null, so game reaches the server only inside the URL produced by
        // GameService.
        BaseDaoNet.new_get(context, GameService.getHeroList(game), null,new AjaxCallBack<String>() {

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
                        // A 200 body is read as JSON into a HeroResult. Any other status that
                        // reaches onSuccess, such as 204, becomes onFailed(204, body, ""). A body
                        // that cannot be mapped to HeroResult is logged and reported as onFailed
                        // with SERVICE_LAYER_ERROR.
                        switch (statusCode) {
                            case 200:
                                HeroResult result = JsonUtil.node2pojo(JsonUtil.json2node(t), new TypeReference<HeroResult>() {
                                });
                                callback.onSuccess(result);
                                break;
                            default:
                                callback.onFailed(statusCode, t, "");
                                break;
                        }
                    } catch (Exception e) {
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

}
