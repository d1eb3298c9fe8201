/*
 * Carries one status string in a package-private field that also has a getter and setter.
 */
package com.elnovik.ptm.bean.userresource;

/**
 * 用户注册的数据返回
 *
 */

public class UserIdentificationResult {
    String status;
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
}
