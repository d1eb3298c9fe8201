/*
 * The full room record, layered on N_GamePlayRoom's list fields. The room is Serializable through
 * its parent, so every field here, including the owner's UserInfo, goes into the serialized form
 * when a room travels in an Intent or Bundle. Boxed fields stay null when no value was set, while
 * the primitive int settings default to 0.
 */
package com.elnovik.ptm.bean.gamePlayRoom;

import com.elnovik.ptm.bean.userresource.UserInfo;

/**
 * 开黑房间: the list fields of N_GamePlayRoom plus the owner, the chat group, the seat count
 * (userNum, compared with currentUserNum for a full room) and the room's audio/video settings.
 */
public class GamePlayRoom extends N_GamePlayRoom {

    private String ownerId;
    private String ownerName;
    private UserInfo userInfo;
    /**
     * Boxed, so null means no seat count was set; unboxing it unchecked, for example to compare it
     * with currentUserNum, throws a NullPointerException.
     */
    private Integer userNum;
    private String chatId;
    /**
     * audioSetting, videoSetting and zx are primitive ints, so a room where they were never set
     * reads 0 for each.
     */
    private int audioSetting;
    private int videoSetting;
    private int zx;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Integer getUserNum() {
        return userNum;
    }

    public void setUserNum(Integer userNum) {
        this.userNum = userNum;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getAudioSetting() {
        return audioSetting;
    }

    public void setAudioSetting(int audioSetting) {
        this.audioSetting = audioSetting;
    }

    public int getVideoSetting() {
        return videoSetting;
    }

    public void setVideoSetting(int videoSetting) {
        this.videoSetting = videoSetting;
    }

    public int getZx() {
        return zx;
    }

    public void setZx(int zx) {
        this.zx = zx;
    }
}
