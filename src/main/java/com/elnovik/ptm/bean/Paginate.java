package com.elnovik.ptm.bean;

import java.io.Serializable;

/**
 * Paging data of a list answer: the next page starts after fromId, and hasMore says whether there
 * is one.
 */
public class Paginate implements Serializable {

    private Integer fromId;
    private boolean hasMore;

    public Integer getFromId() {
        return fromId;
    }

    public void setFromId(Integer fromId) {
        this.fromId = fromId;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
