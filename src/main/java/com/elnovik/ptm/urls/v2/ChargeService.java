/*
 * Holds two fixed v2 wallet URLs, each marked @NewPost with a single argument: amount for creating
 * a charge order that returns OrderCreateResult, and card for gift-card recharge returning
 * GiftCardRechargeResult.
 */
package com.elnovik.ptm.urls.v2;

import com.elnovik.ap.v2.annotation.NewPost;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.wallet.GiftCardRechargeResult;
import com.elnovik.ptm.urls.BaseContact;

public class ChargeService extends BaseContact {
    //charge
    @NewPost(comment = "生成一个钱包充值的支付订单，调用这个接口生成",
            methodSuffix = "ReCharge", arguments = "amount", resultType = OrderCreateResult.class)
    public final static String ACCOUNT_CHARGE = getBaseUrlV2() + "wallets/my/charge";

    @NewPost(comment = "通过这个接口，可以使用充值卡进行充值",
            methodSuffix = "GiftCardRecharge", arguments = "card", resultType = GiftCardRechargeResult.class)
    public final static String GiftCardRecharge = getBaseUrlV2() + "cards/my/charge/card";

}
