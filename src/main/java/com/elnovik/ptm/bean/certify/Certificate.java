/*
 * A certification submission with three parts of use: setters fill it, isLegit checks it, toMap
 * turns it into request fields, and Parcelable carries it between screens. The Parcel constructor
 * must read exactly what writeToParcel writes, in the same order. CertificateInfo appends its own
 * values after these three, so changing this order shifts everything the subclass reads.
 */
package com.elnovik.ptm.bean.certify;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

/**
 * 陪玩认证资料: the game snapshot and the ID card front (both picture URLs) of user uid.
 */
public class Certificate implements Parcelable {

    private Integer uid;
    private String gameSnapshot;
    private String idcardFront;

    public Certificate() {
    }

    /**
     * Reads uid, gameSnapshot and idcardFront in writeToParcel's order; readValue returns null for
     * a uid that was written as null.
     */
    protected Certificate(Parcel in) {
        uid = (Integer) in.readValue(Integer.class.getClassLoader());
        gameSnapshot = in.readString();
        idcardFront = in.readString();
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getGameSnapshot() {
        return gameSnapshot;
    }

    public void setGameSnapshot(String gameSnapshot) {
        this.gameSnapshot = gameSnapshot;
    }

    public String getIdcardFront() {
        return idcardFront;
    }

    public void setIdcardFront(String idcardFront) {
        this.idcardFront = idcardFront;
    }

    /**
     * Ready to submit: the user is known and both pictures have a URL.
     */
    @JsonIgnore
    public boolean isLegit() {
        // Empty strings fail too. A gameSnapshot of "" makes this false, yet toMap would still
        // send that "" because it only skips null.
        return uid != null && !TextUtils.isEmpty(gameSnapshot) && !TextUtils.isEmpty(idcardFront);
    }

    /**
     * The fields to submit, by their JSON names. Unset fields are left out.
     */
    public Map<String, Object> toMap() {
        // A new HashMap on every call, so key order is undefined and subclasses can add their keys
        // to the returned map.
        Map<String, Object> map = new HashMap<String, Object>();
        if (uid != null) {
            map.put("uid", uid);
        }
        if (gameSnapshot != null) {
            map.put("gameSnapshot", gameSnapshot);
        }
        if (idcardFront != null) {
            map.put("idcardFront", idcardFront);
        }
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeInt so that a null uid survives the round trip.
        dest.writeValue(uid);
        dest.writeString(gameSnapshot);
        dest.writeString(idcardFront);
    }

    /**
     * Android finds this public static CREATOR field to rebuild the object; CertificateInfo
     * declares its own so its extra values are read back.
     */
    public static final Creator<Certificate> CREATOR = new Creator<Certificate>() {
        @Override
        public Certificate createFromParcel(Parcel source) {
            return new Certificate(source);
        }

        @Override
        public Certificate[] newArray(int size) {
            return new Certificate[size];
        }
    };
}
