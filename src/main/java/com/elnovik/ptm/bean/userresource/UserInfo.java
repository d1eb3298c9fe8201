/*
 * Holds one user's profile and login data as bean properties that Jackson maps to and from JSON.
 * Most members are plain getter and setter pairs. The exceptions are the nickname, whose display
 * getter shortens long names while the JSON output and getFullNickName keep the full text; the
 * first-register flag and isFriend, whose accessors carry explicit Jackson annotations; and isMale
 * and isFemale, which compare the sex code with UserConstant values. Primitive fields default to
 * false or 0 when never set, while boxed fields stay null.
 */
package com.elnovik.ptm.bean.userresource;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.elnovik.ptm.base.UserConstant;
import com.elnovik.ptm.bean.game.Game;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * *********************************************************
 * Desc: 用户信息
 * *********************************************************
 */

public class UserInfo implements Serializable {
    /**
     * authKey sits on the same object as the profile, so any JSON or Java serialization of a
     * UserInfo includes the login credential.
     */
    private String authKey;//登录凭证
    private String userId;//用户id
    @JsonProperty
    private String nickName;//用户昵称
    private String photoUrl;//头像
    /**
     * sex is a boxed code that isMale and isFemale compare against UserConstant values.
     */
    private Integer sex;//性别
    private String phone;//电话
    private Integer goldNum;//钻石数
    private String signature;//个性签名
    private String constellation; //星座
    private Integer playFee;//游戏开黑费用
    private Integer isFriend;//是否是好友
    @JsonProperty
    private boolean isFirstRegister;//是否第一次登陆
    private String shortId;
    /**
     * selected has a plain getter and setter and no annotation, so it goes into JSON like the
     * other properties; it is false until set.
     */
    private boolean selected;//是否选中
    private PartnerProfile partnerProfile;
    private List<Game> bindGameList;//绑定的游戏
    /**
     * girlAuth, funny and bigGod are primitive ints, so a value that was never set reads as 0
     * rather than null.
     */
    private int girlAuth;//萌妹认证, UserConstant.VERIFIED when verified
    private int funny;//逗比认证
    private int bigGod;//大神认证
    /**
     * The order, follow, fan and income counts are boxed Integers that stay null when never set,
     * so unboxing them needs a null check.
     */
    private Integer receiveOrderTimes;//接单数
    private Integer createOrderTimes;//下单数
    private Integer followNum;//关注数
    private Integer fansNum;//粉丝数
    private Integer totalFee;//收入
    private String lastLoginTime;//最后登录时间, epoch millis as text
    private Integer selectionStatus;//selection state in contact pickers; null when not selected

    public PartnerProfile getPartnerProfile() {
        return partnerProfile;
    }

    public void setPartnerProfile(PartnerProfile partnerProfile) {
        this.partnerProfile = partnerProfile;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @JsonIgnore
    public String getNickName() {
        // Only the value that is read out gets shortened; the setter keeps the full name. For
        // example, the 12-character name "abcdefghijkl" comes back as "abcdefghij..", which is 10
        // characters plus two dots. A null name or a name of 10 characters or fewer is returned
        // unchanged. Jackson skips this getter and writes the nickName field, so JSON written from
        // this object carries the full name.
        String nick = nickName;
        // The limit counts UTF-16 units from String.length, so each Chinese character counts as
        // one toward the 10.
        if (nickName != null && nickName.length() > 10) {
            nick = nickName.substring(0, 10) + "..";
        }
        return nick;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** The whole nickname, for saving and sending; getNickName shortens it for display. */
    @JsonIgnore
    public String getFullNickName() {
        return nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(Integer goldNum) {
        this.goldNum = goldNum;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Integer getPlayFee() {
        return playFee;
    }

    public void setPlayFee(Integer playFee) {
        this.playFee = playFee;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    @JsonGetter
    public boolean isFirstRegister() {
        return isFirstRegister;
    }

    @JsonSetter
    public void setFirstRegister(boolean firstRegister) {
        isFirstRegister = firstRegister;
    }

    /**
     * The explicit annotations tie this pair to the isFriend property; the value is a boxed
     * Integer code, not a boolean, and may be null.
     */
    @JsonGetter
    public Integer getIsFriend() {
        return isFriend;
    }

    @JsonSetter
    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }

    public String getShortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<Game> getBindGameList() {
        return bindGameList;
    }

    public void setBindGameList(List<Game> bindGameList) {
        this.bindGameList = bindGameList;
    }

    public int getGirlAuth() {
        return girlAuth;
    }

    public void setGirlAuth(int girlAuth) {
        this.girlAuth = girlAuth;
    }

    public int getFunny() {
        return funny;
    }

    public void setFunny(int funny) {
        this.funny = funny;
    }

    public int getBigGod() {
        return bigGod;
    }

    public void setBigGod(int bigGod) {
        this.bigGod = bigGod;
    }

    public Integer getReceiveOrderTimes() {
        return receiveOrderTimes;
    }

    public void setReceiveOrderTimes(Integer receiveOrderTimes) {
        this.receiveOrderTimes = receiveOrderTimes;
    }

    public Integer getCreateOrderTimes() {
        return createOrderTimes;
    }

    public void setCreateOrderTimes(Integer createOrderTimes) {
        this.createOrderTimes = createOrderTimes;
    }

    public Integer getFollowNum() {
        return followNum;
    }

    public void setFollowNum(Integer followNum) {
        this.followNum = followNum;
    }

    public Integer getFansNum() {
        return fansNum;
    }

    public void setFansNum(Integer fansNum) {
        this.fansNum = fansNum;
    }

    public Integer getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(Integer totalFee) {
        this.totalFee = totalFee;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Integer getSelectionStatus() {
        return selectionStatus;
    }

    public void setSelectionStatus(Integer selectionStatus) {
        this.selectionStatus = selectionStatus;
    }

    /**
     * Calling equals on the constant passes a null sex in as the argument, so it is never
     * dereferenced and simply fails to match.
     */
    public boolean isMale() {
        return UserConstant.MALE_INTEGER.equals(getSex());
    }

    /**
     * Objects.equals accepts null on either side, so a null sex gives false as long as
     * FEMALE_INTEGER is non-null.
     */
    public boolean isFemale() {
        return Objects.equals(getSex(), UserConstant.FEMALE_INTEGER);
    }
}
