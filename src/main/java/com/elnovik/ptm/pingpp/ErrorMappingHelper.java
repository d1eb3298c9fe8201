package com.elnovik.ptm.pingpp;

public class ErrorMappingHelper {
    /**
     * 将 Ping++ 各支付渠道的 error 信息进行映射
     * @param in  服务器返回的 error 信息
     */
    public static final String mapping(String in) {
        // Null input throws NullPointerException; any other unmatched code is returned unchanged.
        if (in.equals("wx_app_not_installed")) {
            return "未安装微信";
        } else {
            return in;
        }
    }
}
