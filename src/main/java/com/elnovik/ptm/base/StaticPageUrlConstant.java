/*
 * Builds each page URL once, at class initialization, from the ptm.host property (or its default)
 * plus a fixed hash-route path. Unlike SocketConstant, it keeps any port given in the property.
 */
package com.elnovik.ptm.base;

/**
 * 静态页面的地址url
 */
public class StaticPageUrlConstant {
    /**
     * This reads the property on each call, but only the field initializers below call it, so
     * later changes to the property do not reach the URLs.
     */
    private static final String getBaseUrl(){
        return "http://" + System.getProperty("ptm.host", "api.app.example");
    }


    public static final String USER_ORDERS = getBaseUrl() + "/dist/#/";   // 用户订单
    public static final String USER_EVALUATION = getBaseUrl() + "/dist/#/Evaluation";   // 用户评价
    public static final String IMPOSTER_ORDERS = getBaseUrl() + "/dist/#/imposterHello"; // 大神订单
    public static final String IMPOSTER_EVALUATION = getBaseUrl() + "/dist/#/imposterEvaluation";  // 大神评价
    public static final String STATEMENT = getBaseUrl() + "/dist/#/statement";  // 声明
    public static final String GUIDE = getBaseUrl() + "/dist/#/process";  // 指南
    public static final String PRICE_LIST = getBaseUrl() + "/dist/#/pricelist"; // 价格表
    public static final String LEVEL_UPLOAD_EXAMPLE = getBaseUrl() + "/dist/#/levelUploadExample";  // 升级申请实例图
    public static final String IDCARD_UPLOAD_EXAMPLE = getBaseUrl() + "/dist/#/idcardUploadExample";  // 身份证上传实例图
}
