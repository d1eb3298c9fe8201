/*
 * Keeps the yuan sign as a one-character String constant.
 */
package com.elnovik.ptm.base;

/**
 * 常见的特殊符号
 */
public class SpecialCharacter {
    public static final String RMB_YUAN = "¥";
}
