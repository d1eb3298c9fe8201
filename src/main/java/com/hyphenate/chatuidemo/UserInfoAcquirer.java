/*
 * Looks up an EaseUser by username, either asynchronously through an EMValueCallBack or
 * synchronously as a return value.
 */
package com.hyphenate.chatuidemo;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 获取用户信息
 */

public interface UserInfoAcquirer {

    void acquireUserInfoAsync(String username, EMValueCallBack<EaseUser> callBack);

    EaseUser acquireUserInfoSync(String username);
}
