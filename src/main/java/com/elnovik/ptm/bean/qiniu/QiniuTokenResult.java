package com.elnovik.ptm.bean.qiniu;

/**
 * Upload token for the qiniu storage.
 */
public class QiniuTokenResult {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
