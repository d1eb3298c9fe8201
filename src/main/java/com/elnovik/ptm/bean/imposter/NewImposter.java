package com.elnovik.ptm.bean.imposter;

import java.io.Serializable;

/**
 * 陪玩 as the home and companion lists show it. A blank NewImposter() is used as a header or
 * footer row. headImgs holds the picture URLs of the heroes shown with the companion.
 */
public class NewImposter implements Serializable {

    private Integer uid;
    private String nickName;
    private String photoUrl;
    private Float scores;
    private Integer total;
    private Integer level;
    private String[] headImgs;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Float getScores() {
        return scores;
    }

    public void setScores(Float scores) {
        this.scores = scores;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String[] getHeadImgs() {
        return headImgs;
    }

    public void setHeadImgs(String[] headImgs) {
        this.headImgs = headImgs;
    }
}
