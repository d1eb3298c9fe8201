/*
 * Builds the v2 profile URL for one user; its @NewGet annotation records suffix User and result
 * type UserInfoResult.
 */
package com.elnovik.ptm.urls.v2;

import com.elnovik.ap.v2.annotation.NewGet;
import com.elnovik.ptm.bean.userresource.UserInfoResult;
import com.elnovik.ptm.urls.BaseContact;

public class AccountService extends BaseContact {
    @NewGet(comment = "查看用户信息", methodSuffix = "User", resultType = UserInfoResult.class)
    public final static String getUser(String userId) {
        return getBaseUrlV2P11000() + "users/" + userId + "/profile";
    }

}
