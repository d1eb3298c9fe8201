/*
 * Serializable wrapper that carries one VersionConfig in its configs field, which stays null until
 * set.
 */
package com.elnovik.ptm.bean.config;

import java.io.Serializable;

public  class  CheckVersionResult implements Serializable {

    VersionConfig configs;

    public VersionConfig getConfigs() {
        return configs;
    }

    public void setConfigs(VersionConfig configs) {
        this.configs = configs;
    }
}
