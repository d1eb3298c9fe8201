/*
 * The withdrawal bounds are non-final statics, so code may change them at runtime.
 */
package com.elnovik.ptm.base;

public class WithdrawConstant {
    public static int MIN_DIAMOND_COUNT = 100;    // 提现最小钻石数
    public static int MAX_DIAMOND_COUNT = 10000000;    // 提现最大钻石数
}
