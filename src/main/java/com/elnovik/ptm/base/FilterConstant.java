/*
 * Integer filter codes 0 to 4, one per choice, with ALL as 0.
 */
package com.elnovik.ptm.base;

public class FilterConstant {

    public static final int ALL = 0;    // 全部
    public static final int GIRL = 1;   // 萌妹纸
    public static final int GOD = 2;   // 大神
    public static final int STRANGER = 3;   // 路人
    public static final int FRIEND = 4;  // 已关注
}
