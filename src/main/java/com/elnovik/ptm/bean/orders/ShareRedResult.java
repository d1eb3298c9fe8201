package com.elnovik.ptm.bean.orders;

/**
 * Red packet made for sharing a finished order; id names it in the share link.
 */
public class ShareRedResult {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
