/*
 * Builds v2 order-detail URLs per order id, one for the user side and one for the companion side,
 * both typed OrderEvaluationInfoResult.
 */
package com.elnovik.ptm.urls.v2;

import com.elnovik.ap.v2.annotation.NewGet;
import com.elnovik.ptm.bean.orders.OrderEvaluationInfoResult;
import com.elnovik.ptm.urls.BaseContact;

public class OrderInfoService extends BaseContact {

    //用户每一单订单详情页
    @NewGet(comment = "用户订单详情页", methodSuffix = "UserOrderInfo", resultType = OrderEvaluationInfoResult.class)
    public final static String userOrderInfo(String oId) {
        return getBaseUrlV2() + "wzry/orders/user/" + oId;
    }

    //陪玩每一单订单详情页
    @NewGet(comment = "陪玩订单详情页", methodSuffix = "ImposterOrderInfo", resultType = OrderEvaluationInfoResult.class)
    public final static String imposterOrderInfo(String oId) {
        // Mirrors userOrderInfo under the imposter segment.
        return getBaseUrlV2() + "wzry/orders/imposter/" + oId;
    }
}
