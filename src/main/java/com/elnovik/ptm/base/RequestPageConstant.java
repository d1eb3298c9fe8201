package com.elnovik.ptm.base;

/**
 * 分页请求的常量。
 */
public class RequestPageConstant {

    /**
     * 第一页的页码。
     */
    public static final int PAGE_FIRST = 1;

    /**
     * 每页条数。
     */
    public static final int PAGE_SIZE = 20;
}
