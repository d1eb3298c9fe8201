/*
 * Serializable holder for a host string, two integer version numbers and two update URL strings.
 * It has plain getters and setters and a toString that prints every field.
 */
package com.elnovik.ptm.bean.config;

import java.io.Serializable;

public class VersionConfig implements Serializable {
    String host;
    /**
     * baseVersion and latestVersion are ints, so when unset they read 0 rather than null, and a
     * caller cannot tell a missing value from zero.
     */
    int baseVersion;
    int latestVersion;
    String updateUrl;
    String updateImageUrl;

    public String getUpdateImageUrl() {
        return updateImageUrl;
    }

    public void setUpdateImageUrl(String updateImageUrl) {
        this.updateImageUrl = updateImageUrl;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(int baseVersion) {
        this.baseVersion = baseVersion;
    }

    public int getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(int latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    /**
     * Strings are wrapped in single quotes, and a null string prints as the text null, so an unset
     * host gives host='null'.
     */
    @Override
    public String toString() {
        return "VersionConfig{" +
                "host='" + host + '\'' +
                ", baseVersion=" + baseVersion +
                ", latestVersion=" + latestVersion +
                ", updateUrl='" + updateUrl + '\'' +
                ", updateImageUrl='" + updateImageUrl + '\'' +
                '}';
    }
}
