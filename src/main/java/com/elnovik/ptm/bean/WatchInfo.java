/*
 * Plain holder for two user ids, a watch flag and four counts, each with a getter and a setter and
 * no logic.
 */
package com.elnovik.ptm.bean;

public class WatchInfo {

    private String fansUserId;
    private String watchUserId;
    /**
     * Boxed Boolean, so it can be null as well as true or false, and callers that unbox it must
     * handle null.
     */
    private Boolean isWatch;
    /**
     * All four counts are Integer rather than int, so they start as null, not 0, and stay null
     * until set.
     */
    private Integer ownerFansNum;
    private Integer ownerWatchNum;
    private Integer anotherFansNum;
    private Integer anotherWatchNum;

    public String getFansUserId() {
        return fansUserId;
    }

    public void setFansUserId(String fansUserId) {
        this.fansUserId = fansUserId;
    }

    public String getWatchUserId() {
        return watchUserId;
    }

    public void setWatchUserId(String watchUserId) {
        this.watchUserId = watchUserId;
    }

    public Boolean getIsWatch() {
        return isWatch;
    }

    public void setIsWatch(Boolean isWatch) {
        this.isWatch = isWatch;
    }

    public Integer getOwnerFansNum() {
        return ownerFansNum;
    }

    public void setOwnerFansNum(Integer ownerFansNum) {
        this.ownerFansNum = ownerFansNum;
    }

    public Integer getOwnerWatchNum() {
        return ownerWatchNum;
    }

    public void setOwnerWatchNum(Integer ownerWatchNum) {
        this.ownerWatchNum = ownerWatchNum;
    }

    public Integer getAnotherFansNum() {
        return anotherFansNum;
    }

    public void setAnotherFansNum(Integer anotherFansNum) {
        this.anotherFansNum = anotherFansNum;
    }

    public Integer getAnotherWatchNum() {
        return anotherWatchNum;
    }

    public void setAnotherWatchNum(Integer anotherWatchNum) {
        this.anotherWatchNum = anotherWatchNum;
    }
}
