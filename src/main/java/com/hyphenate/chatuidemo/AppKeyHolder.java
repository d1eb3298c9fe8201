/*
 * Supplies an app key as a string through a single method.
 */
package com.hyphenate.chatuidemo;

/**
 * 提供 AppKey
 */

public interface AppKeyHolder {

    String appKey();
}
