/*
 * Typed static accessors over PreferenceUtil, with one getter and one setter per fixed key.
 * Integer values use -1 as a not-set marker that the getters turn into null, and their setters
 * skip null. As a result a stored number cannot be cleared through them, and a real -1 reads back
 * as null. String getters fall back to an empty string. Several keys differ from the method names,
 * so any other code reading the same store must match the key strings, not the method names.
 */
package com.elnovik.ptm;

import android.content.Context;

import com.elnovik.ptm.utils.PreferenceUtil;

public class MyPreferenceHelper {

    public static final Integer getSex(Context context) {
        // Example: no stored "sex" gives -1 and so null; a stored 0 returns 0, boxed into an
        // Integer.
        int tmp = PreferenceUtil.getPreferenceInt(context, "sex", -1);
        return tmp == -1 ? null : tmp;
    }

    public static final void setSex(Context context, Integer value) {
        // A null value leaves the previous entry untouched.
        if (value != null) {
            PreferenceUtil.setPreferenceInt(context, "sex", value.intValue());
        }
    }

    public static final String getSignature(Context context) {
        // The signature is stored under the key "extra".
        return PreferenceUtil.getPreferenceString(context, "extra", "");
    }

    /**
     * Passes the value through unchanged. Unlike the Integer setters, there is no null check here,
     * so what PreferenceUtil does with null decides the outcome.
     */
    public static final void setSignature(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "extra", value);
    }

    public static final String getConstellation(Context context) {
        return PreferenceUtil.getPreferenceString(context, "constellation", "");
    }

    public static final void setConstellation(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "constellation", value);
    }

    public static final String getNickname(Context context) {
        // The nickname is stored under "nickNameTv".
        return PreferenceUtil.getPreferenceString(context, "nickNameTv", "");
    }

    public static final void setNickname(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "nickNameTv", value);
    }

    public static final String getAuthKey(Context context) {
        return PreferenceUtil.getPreferenceString(context, "authKey", "");
    }

    public static final void setAuthKey(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "authKey", value);
    }

    public static final String getLevel(Context context) {
        // Level, platform, mode, amount and server share the "order_setting_" key prefix.
        return PreferenceUtil.getPreferenceString(context, "order_setting_level", "");
    }

    public static final void setLevel(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "order_setting_level", value);
    }

    public static final String getPlatform(Context context) {
        return PreferenceUtil.getPreferenceString(context, "order_setting_platform", "");
    }

    public static final void setPlatform(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "order_setting_platform", value);
    }

    public static final String getMode(Context context) {
        return PreferenceUtil.getPreferenceString(context, "order_setting_mode", "");
    }

    public static final void setMode(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "order_setting_mode", value);
    }

    //设置的头像
    public static final String getPhotoUrl(Context context) {
        return PreferenceUtil.getPreferenceString(context, "photoUrl", "");
    }

    public static final void setPhotoUrl(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "photoUrl", value);
    }

    //设置的单价
    public static final Integer getPlayFee(Context context) {
        // Uses the same -1 marker as getSex, so a fee of -1 cannot be told apart from no fee.
        int tmp = PreferenceUtil.getPreferenceInt(context, "playFee", -1);
        return tmp == -1 ? null : tmp;
    }

    /**
     * Ignores null like setSex, leaving any old fee in place.
     */
    public static final void setPlayFee(Context context, Integer value) {
        if (value != null) {
            PreferenceUtil.setPreferenceInt(context, "playFee", value.intValue());
        }
    }

    //设置的最大钻石数
    public static final Integer getGoldNum(Context context) {
        // Same -1-to-null rule as the other Integer getters.
        int tmp = PreferenceUtil.getPreferenceInt(context, "goldNum", -1);
        return tmp == -1 ? null : tmp;
    }

    public static final void setGoldNum(Context context, Integer value) {
        if (value != null) {
            PreferenceUtil.setPreferenceInt(context, "goldNum", value.intValue());
        }
    }


    //设置的用户id
    public static final String getShortId(Context context) {
        // The short id and the user id are kept under separate keys, "shortId" and "userId".
        return PreferenceUtil.getPreferenceString(context, "shortId", "");
    }

    public static final void setShortId(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "shortId", value);
    }

    //设置的用户uid
    public static final String getUserId(Context context) {
        return PreferenceUtil.getPreferenceString(context, "userId", "");
    }

    public static final void setUserId(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "userId", value);
    }




    //最低接收数量
    public static final String getAmount(Context context) {
        // Unlike the fee and gold count, this amount is stored as a string.
        return PreferenceUtil.getPreferenceString(context, "order_setting_amount", "");
    }

    public static final void setAmount(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "order_setting_amount", value);
    }

    public static final String getPhone(Context context) {
        return PreferenceUtil.getPreferenceString(context, "phone", "");
    }

    public static final void setPhone(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "phone", value);
    }

    public static final String getServer(Context context) {
        return PreferenceUtil.getPreferenceString(context, "order_setting_server", "");
    }

    public static final void setServer(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, "order_setting_server", value);
    }

}
