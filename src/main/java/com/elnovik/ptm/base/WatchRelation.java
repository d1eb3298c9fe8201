/*
 * Boxed Integer codes 0 to 3 for who follows whom, from neither side to both sides.
 */
package com.elnovik.ptm.base;

/**
 * 关注关系
 */
public class WatchRelation {
    public static final Integer NONE = 0;   // 互不关注
    public static final Integer ONLY_MY_FUN = 1;    // 只有我的粉丝(大神关注用户)
    public static final Integer ONLY_MY_WATCH = 2;  // 只有我的关注(用户关注大神)
    public static final Integer MUTUAL = 3; //　互相关注
}
