/*
 * Wraps a list of UserInfo for fan lists; the getter returns the stored reference, which is null
 * until set.
 */
package com.elnovik.ptm.bean.userFansResource;

import com.elnovik.ptm.bean.userresource.UserInfo;

import java.util.List;

public class UserListResultForFans {

    private List<UserInfo> userInfoResults;

    public List<UserInfo> getUserInfoResults() {
        return userInfoResults;
    }

    public void setUserInfoResults(List<UserInfo> userInfoResults) {
        this.userInfoResults = userInfoResults;
    }
}
