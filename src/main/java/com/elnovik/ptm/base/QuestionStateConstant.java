package com.elnovik.ptm.base;

/**
 * 取题状态：
 * DEFAULT = 新建
 * ANSWERED = 已抢单回答
 * TIME_OUT = 已超时
 * CHARGED = 已收款
 * REFUND_SUCCESS = 已退款
 * CHARGED_FAILURE 收款失败
 * REFUND_FAILURE 退款失败
 */
public class QuestionStateConstant {
        /**
         * Boxed Integers from 1 to 7. Compare them with equals, because == compares references.
         */
        public static final Integer DEFAULT = 1;
        public static final Integer ANSWERED = 2;
        public static final Integer TIME_OUT = 3;
        public static final Integer CHARGED = 4;
        public static final Integer REFUND_SUCCESS = 5;
        public static final Integer CHARGED_FAILURE = 6;
        public static final Integer REFUND_FAILURE = 7;
}
