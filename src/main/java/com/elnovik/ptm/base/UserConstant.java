package com.elnovik.ptm.base;

/**
 * 用户相关常量。Integer values from the small-integer cache, so callers that compare them with
 * == against a boxed sex or flag of the same value still match.
 */
public class UserConstant {

    /**
     * 性别：男 1，女 2（与资料页提交的 "sex" 值一致）。
     */
    public static final Integer MALE_INTEGER = Integer.valueOf(1);
    public static final Integer FEMALE_INTEGER = Integer.valueOf(2);

    /**
     * 认证标记（女神认证、逗比、大神）：1 为已认证。
     */
    public static final Integer VERIFIED = Integer.valueOf(1);
}
