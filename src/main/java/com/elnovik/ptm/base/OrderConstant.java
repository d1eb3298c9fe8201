/*
 * Holds the order expiry as a long: 5 × 60 × 1000 = 300,000 ms.
 */
package com.elnovik.ptm.base;

/**
 * 订单常量
 */
public class OrderConstant {
    public static final long ORDER_EXPIRE_TIME = 5L * 60 * 1000;   // 订单时长300秒（毫秒）
}
