/*
 * An id and picture URL pair for one user photo, read and written only through its getters and
 * setters.
 */
package com.elnovik.ptm.bean.account;

/**
 * 用户照片
 */
public class UserPicture {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
