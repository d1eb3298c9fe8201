/*
 * Builds the v2 addresses for user features: game cards, coupons, price totals, invitation codes,
 * draws, sign-in and reports. Most are constants captured at class initialization. Two methods
 * append a uid or an orderId to the path. Each member's annotation records its request kind,
 * result type and suffix, and for posts the argument names.
 */
package com.elnovik.ptm.urls.v2;

import android.support.annotation.NonNull;

import com.elnovik.ap.v2.annotation.NewGet;
import com.elnovik.ap.v2.annotation.NewPost;
import com.elnovik.ptm.bean.game.GameCardResult;
import com.elnovik.ptm.bean.wallet.CouponListResult;
import com.elnovik.ptm.bean.wallet.DrawNumsResult;
import com.elnovik.ptm.bean.wallet.InvitionCodeResult;
import com.elnovik.ptm.bean.wallet.OrderCouponListResult;
import com.elnovik.ptm.bean.wallet.PriceResult;
import com.elnovik.ptm.urls.BaseContact;

public class UserService extends BaseContact {

    /**
     * GET_GAME_CARD and POST_GAME_CARD hold the same address and the same suffix, GameCard. Only
     * the annotation type and the five posted argument names tell them apart.
     */
    @NewGet(comment = "获取游戏卡片信息接口", resultType = GameCardResult.class, methodSuffix = "GameCard")
    public static final String GET_GAME_CARD = getBaseUrlV2() + "users/card/wzry/v2";
    @NewPost(comment = "提交游戏卡片接口", resultType = GameCardResult.class, methodSuffix = "GameCard", arguments = {"gameName", "platforms", "servers", "posits", "heroes"})
    public static final String POST_GAME_CARD = getBaseUrlV2() + "users/card/wzry/v2";
    @NewGet(comment = "优惠券列表接口", resultType = CouponListResult.class, methodSuffix = "CouponList")
    public static final String COUPON_LIST = getBaseUrlV2() + "coupons/my/";
    /**
     * Here arguments is a single string element with comma-separated names, not an array of three
     * elements.
     */
    @NewPost(comment = "根据订单,优惠券,保险获得总金额接口", resultType = PriceResult.class, methodSuffix = "TotalPrice", arguments = "orderId,couponId,services")
    public static final String TOTAL_PRICE = getBaseUrlV2() + "/wzry/orders/query/total_price";
    @NewPost(comment = "使用邀请码", resultType = InvitionCodeResult.class, methodSuffix = "InvitionCode", arguments = "code")
    public static final String INVITION_CODE = getBaseUrlV2() + "acts/newreg/active";
    @NewGet(comment = "获取抽奖次数", resultType = DrawNumsResult.class, methodSuffix = "DrawNum")
    public static final String GET_DRAW_NUM = getBaseUrlV2() + "acts/turn/list";
    /**
     * The result type is Object, so no particular response shape is attached to this get.
     */
    @NewGet(comment = "签到", resultType = Object.class, methodSuffix = "Sign")
    public static final String SIGN_IN = getBaseUrlV2() + "acts/turn/sign";

    @NewPost(comment = "举报用户接口", resultType = Object.class, arguments = {"uid", "content"}, methodSuffix = "ReportUser")
    public static final String REPORT_USER(String uid) {
        return getBaseUrlV2() + "/users/" + uid + "/complain";
    }

    @NewGet(comment = "获得订单可用优惠券列表接口", resultType = OrderCouponListResult.class, methodSuffix = "OrderCouponList")
    public static final String ORDER_COUPON_LIST(@NonNull String orderId) {
        return getBaseUrlV2() + "/wzry/orders/coupon/available/" + orderId;
    }

}
