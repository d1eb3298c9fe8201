package com.elnovik.ptm.bean.userlistresource;

import com.elnovik.ptm.bean.userresource.UserInfo;

import java.util.List;

/**
 * The user list stays null until set; check before iterating.
 */
public class UserInfoListResult {

    private List<UserInfo> userInfoResults;

    public List<UserInfo> getUserInfoResults() {
        return userInfoResults;
    }

    public void setUserInfoResults(List<UserInfo> userInfoResults) {
        this.userInfoResults = userInfoResults;
    }
}
