/*
 * Wraps a list of WithDrawInfo; the list is null until setToUserInfo is called.
 */
package com.elnovik.ptm.bean;

import java.util.List;

public class WithdrawInfoResult {

    private List<WithDrawInfo> toUserInfo;

    public List<WithDrawInfo> getToUserInfo() {
        return toUserInfo;
    }

    public void setToUserInfo(List<WithDrawInfo> toUserInfo) {
        this.toUserInfo = toUserInfo;
    }
}
