/*
 * Supplies user information as an EaseUser through a single getter.
 */
package com.hyphenate.chatuidemo;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 用户信息的持有者
 */

public interface EaseUserHolder {

    EaseUser getUserInfo();
}
