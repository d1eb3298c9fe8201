/*
 * Wraps a list of HotUserList; the list is null until setHotUserList is called.
 */
package com.elnovik.ptm.bean.hotuser;

import java.util.List;

public class HotUserListResult {
    private List<HotUserList> hotUserList;

    public List<HotUserList> getHotUserList() {
        return hotUserList;
    }

    public void setHotUserList(List<HotUserList> hotUserList) {
        this.hotUserList = hotUserList;
    }
}
