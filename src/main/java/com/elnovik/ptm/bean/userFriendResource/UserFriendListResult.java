/*
 * Wraps one list of UserInfo under userInfoResults; the list is stored and returned as given and
 * is null until set.
 */
package com.elnovik.ptm.bean.userFriendResource;

import com.elnovik.ptm.bean.userresource.UserInfo;

import java.util.List;

public class UserFriendListResult {
    private List<UserInfo> userInfoResults;

    public List<UserInfo> getUserInfoResults() {
        return userInfoResults;
    }

    public void setUserInfoResults(List<UserInfo> userInfoResults) {
        this.userInfoResults = userInfoResults;
    }
}
