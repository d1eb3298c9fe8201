/*
 * Wraps a list of UserPicture; the getter returns the stored reference, which is null until set.
 */
package com.elnovik.ptm.bean.account;

import java.util.List;

public class UserPictureResult {

    private List<UserPicture> userPictureResults;

    public List<UserPicture> getUserPictureResults() {
        return userPictureResults;
    }

    public void setUserPictureResults(List<UserPicture> userPictureResults) {
        this.userPictureResults = userPictureResults;
    }
}
