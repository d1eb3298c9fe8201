package com.elnovik.ptm.bean.imposter;

import java.io.Serializable;

/**
 * One step of a withdrawal as its detail page lists it: what happened and when.
 */
public class Transaction implements Serializable {

    private String title;
    private String createdAt;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
