/*
 * String codes "1" to "3" naming the purpose of a requested verification code.
 */
package com.elnovik.ptm.base;

/**
 * 验证码常量
 */
public class VerifyCodeConstant {
    public static final String REGIST = "1";    // 注册
    public static final String RESET_PWD = "2"; // 重置密码
    public static final String BIND_PHONE = "3";   // 手机绑定
}
