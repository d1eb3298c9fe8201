/*
 * Holds a single static string constant, which the compiler inlines into callers.
 */
package com.elnovik.ptm.base;

/**
 * 红包电话常量
 */
public class RedPhoneConstant {
    public final static String NUMBER="";
}
