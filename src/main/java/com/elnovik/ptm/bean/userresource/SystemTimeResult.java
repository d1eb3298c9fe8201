/*
 * Holds one boxed Long, which is null until setObject is called.
 */
package com.elnovik.ptm.bean.userresource;

public class SystemTimeResult {
    // 时间戳
    private Long object;

    public Long getObject() {
        return object;
    }

    public void setObject(Long object) {
        this.object = object;
    }
}
