/*
 * An order record that screens pass around as a Parcelable. The numeric status is read through the
 * isX helpers, which compare it with the STATUS_ codes and are kept out of JSON. The Parcel
 * constructor reads the nine fields in exactly the order writeToParcel writes them. Boxed numbers
 * go through readValue and writeValue so that nulls survive, and the other user's UserInfo is
 * carried as a Serializable.
 */
package com.elnovik.ptm.bean.gameplayorderresource;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnovik.ptm.bean.userresource.UserInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 开黑订单 between two users: fromUserId created it, userInfo is the other side as the list shows
 * it. amount is the price per hour, times the hours. status is one of the STATUS_ values,
 * complainState one of ShensuState's.
 */
public class GameOrder implements Parcelable {

    /**
     * Status codes 0 to 4. Each isX helper matches exactly one of them, so a status outside this
     * range makes all five helpers false.
     */
    public static final int STATUS_DAI_CHU_LI = 0;   // 待处理
    public static final int STATUS_ON_GOING = 1;     // 进行中
    public static final int STATUS_COMPLETED = 2;    // 已完成
    public static final int STATUS_YI_PING_JIA = 3;  // 已评价
    public static final int STATUS_CANCELLED = 4;    // 已失效

    private String id;
    private String fromUserId;
    private UserInfo userInfo;
    private String gameType;
    private Integer amount;
    private Integer times;
    private Long createTime;
    private Integer status;
    private Integer complainState;

    public GameOrder() {
    }

    protected GameOrder(Parcel in) {
        id = in.readString();
        fromUserId = in.readString();
        // readSerializable matches writeSerializable below and rebuilds the whole UserInfo object
        // graph, or null if none was written.
        userInfo = (UserInfo) in.readSerializable();
        gameType = in.readString();
        // Each readValue returns null where a null was written; the sequence amount, times,
        // createTime, status, complainState must stay in step with writeToParcel.
        amount = (Integer) in.readValue(Integer.class.getClassLoader());
        times = (Integer) in.readValue(Integer.class.getClassLoader());
        createTime = (Long) in.readValue(Long.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        complainState = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getComplainState() {
        return complainState;
    }

    public void setComplainState(Integer complainState) {
        this.complainState = complainState;
    }

    @JsonIgnore
    public boolean isDaiChuLi() {
        // The null check comes first because comparing an Integer with an int unboxes it. A null
        // status therefore makes every helper false, and status 2 makes only isOrderCompleted
        // true.
        return status != null && status == STATUS_DAI_CHU_LI;
    }

    @JsonIgnore
    public boolean isOnGoing() {
        return status != null && status == STATUS_ON_GOING;
    }

    @JsonIgnore
    public boolean isOrderCompleted() {
        return status != null && status == STATUS_COMPLETED;
    }

    @JsonIgnore
    public boolean isYipingjia() {
        return status != null && status == STATUS_YI_PING_JIA;
    }

    @JsonIgnore
    public boolean isCancelled() {
        return status != null && status == STATUS_CANCELLED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fromUserId);
        // Serializes the whole UserInfo into the parcel, matching readSerializable in the
        // constructor.
        dest.writeSerializable(userInfo);
        dest.writeString(gameType);
        dest.writeValue(amount);
        dest.writeValue(times);
        dest.writeValue(createTime);
        dest.writeValue(status);
        dest.writeValue(complainState);
    }

    /**
     * Android finds this public static CREATOR field to rebuild GameOrder objects and arrays from
     * a parcel.
     */
    public static final Creator<GameOrder> CREATOR = new Creator<GameOrder>() {
        @Override
        public GameOrder createFromParcel(Parcel source) {
            return new GameOrder(source);
        }

        @Override
        public GameOrder[] newArray(int size) {
            return new GameOrder[size];
        }
    };
}
