/*
 * Serializable holder of one 范围下单 order, filled through its setters and read back through its
 * getters, with no checks or derived values. Serializing an instance also serializes its UserInfo,
 * which must itself be Serializable, or the write fails.
 */
package com.elnovik.ptm.bean.gameplayorderresource;

import com.elnovik.ptm.bean.userresource.UserInfo;

import java.io.Serializable;

/**
 * 范围下单 order: userInfo is the user who placed it, roomShortId the room it is played in.
 */
public class GameRangeOrder implements Serializable {

    private String id;
    private UserInfo userInfo;
    /**
     * Boxed, so this is null until set, and unboxing it to a long before then throws
     * NullPointerException.
     */
    private Long createTime;
    private String roomShortId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getRoomShortId() {
        return roomShortId;
    }

    public void setRoomShortId(String roomShortId) {
        this.roomShortId = roomShortId;
    }
}
