package com.elnovik.ptm.bean.gamePlayRoom;

import java.io.Serializable;

/**
 * 房间 as the room lists show it: id, short id (the number users see and join by), title,
 * picture and the number of users in it. GamePlayRoom adds the rest of the room.
 */
public class N_GamePlayRoom implements Serializable {

    private String id;
    private String shortId;
    private String title;
    private String picture;
    private Integer currentUserNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Integer getCurrentUserNum() {
        return currentUserNum;
    }

    public void setCurrentUserNum(Integer currentUserNum) {
        this.currentUserNum = currentUserNum;
    }
}
