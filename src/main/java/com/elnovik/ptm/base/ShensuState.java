/*
 * Boxed Integer codes 0 to 3, one per appeal state, in declaration order.
 */
package com.elnovik.ptm.base;

/**
 * 申诉状态
 */
public class ShensuState {
    public static final Integer WEISHENSU = 0;
    public static final Integer SHENSU_CHULIZHONG = 1;
    public static final Integer SHENSU_CHENGONG = 2;
    public static final Integer SHENSU_SHIBAI = 3;
}
