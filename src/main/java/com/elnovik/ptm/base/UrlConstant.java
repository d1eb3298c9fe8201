package com.elnovik.ptm.base;

/**
 * 网页地址，作为 "URL" extra 交给 WebView 页面打开。Same host and /dist/#/ routes as
 * StaticPageUrlConstant; the pages that both name are taken from it.
 */
public class UrlConstant {

    /**
     * Called during class initialisation, so the URLs below are not compile-time constants and
     * callers read them at runtime. The system property ptm.host (host[:port]) points them at
     * another server, as in StaticPageUrlConstant.
     */
    private static String getBaseUrl() {
        return "http://" + System.getProperty("ptm.host", "api.app.example");
    }

    public static final String IMPOSTER_ORDERS = StaticPageUrlConstant.IMPOSTER_ORDERS;  // 大神订单
    public static final String STATEMENT = StaticPageUrlConstant.STATEMENT;  // 声明
    public static final String PRICE_LIST = StaticPageUrlConstant.PRICE_LIST;  // 价格表
    public static final String LEVEL_UPLOAD_EXAMPLE = StaticPageUrlConstant.LEVEL_UPLOAD_EXAMPLE;  // 升级申请实例图
    public static final String IDCARD_UPLOAD_EXAMPLE = StaticPageUrlConstant.IDCARD_UPLOAD_EXAMPLE;  // 身份证上传实例图

    public static final String LUCK_DRAW = getBaseUrl() + "/dist/#/luckDraw";  // 签到抽奖
    public static final String ORDER_RESULT = getBaseUrl() + "/dist/#/orderResult";  // 订单结果
    public static final String USER_AGREEMENT = getBaseUrl() + "/dist/#/agreement";  // 用户协议
    public static final String TERMS_OF_RECHARGE = getBaseUrl() + "/dist/#/rechargeTerms";  // 充值说明
    public static final String INVITATION = getBaseUrl() + "/dist/#/invitation";  // 邀请好友
}
