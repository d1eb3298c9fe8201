/*
 * Checks phone numbers against one precompiled pattern.
 */
package com.elnovik.ptm.utils;

import java.util.regex.Pattern;

/**
 * 正则校验。
 */
public class RegexUtils {

    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字。
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private RegexUtils() {
    }

    public static boolean isMobileNum(String mobile) {
        // Null is rejected, and surrounding spaces are trimmed before matching.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }
}
