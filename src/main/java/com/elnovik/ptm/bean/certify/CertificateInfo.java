/*
 * Extends Certificate with the request id, phone and game account while keeping the same pattern.
 * isLegit adds checks after the parent's, and toMap adds keys to the map the parent builds. In the
 * parcel, the parent's three values come first and these five follow. The constructor and
 * writeToParcel both call super first, which keeps the two sides aligned.
 */
package com.elnovik.ptm.bean.certify;

import android.os.Parcel;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

/**
 * Certificate of the v2 certification flow (CertifyStep1-4): adds the game account (platform,
 * server, level), the phone and the id of the paid certification request.
 */
public class CertificateInfo extends Certificate {

    private Integer id;
    private String phone;
    private String platform;
    private String server;
    private Integer level;

    public CertificateInfo() {
    }

    protected CertificateInfo(Parcel in) {
        // super(in) must run first: it consumes uid, gameSnapshot and idcardFront, leaving the
        // parcel positioned at id.
        super(in);
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        phone = in.readString();
        platform = in.readString();
        server = in.readString();
        // Reads id, phone, platform, server and level in writeToParcel's order; moving any one
        // read shifts every value after it.
        level = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * Besides the pictures, the game account chosen in step 1 must be complete.
     */
    @JsonIgnore
    @Override
    public boolean isLegit() {
        // id and phone are not checked here, so a certificate without a phone can pass. For
        // example, platform "p" and server "s" with a null level gives false even when both
        // pictures are set.
        return super.isLegit() && !TextUtils.isEmpty(platform) && !TextUtils.isEmpty(server) && level != null;
    }

    @Override
    public Map<String, Object> toMap() {
        // Starting from the parent's map keeps uid, gameSnapshot and idcardFront, and it follows
        // the same rule of skipping only null values.
        Map<String, Object> map = super.toMap();
        if (id != null) {
            map.put("id", id);
        }
        if (phone != null) {
            map.put("phone", phone);
        }
        if (platform != null) {
            map.put("platform", platform);
        }
        if (server != null) {
            map.put("server", server);
        }
        if (level != null) {
            map.put("level", level);
        }
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent's values first, matching the order in which the Parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeValue(id);
        dest.writeString(phone);
        dest.writeString(platform);
        dest.writeString(server);
        dest.writeValue(level);
    }

    /**
     * The platform looks up CREATOR on the concrete class named in the parcel, so this one, not
     * Certificate's, rebuilds a CertificateInfo.
     */
    public static final Creator<CertificateInfo> CREATOR = new Creator<CertificateInfo>() {
        @Override
        public CertificateInfo createFromParcel(Parcel source) {
            return new CertificateInfo(source);
        }

        @Override
        public CertificateInfo[] newArray(int size) {
            return new CertificateInfo[size];
        }
    };
}
