/*
 * Keeps the signed-in user's profile in memory and mirrors it in preferences through
 * PreferenceHelper. init loads every field from preferences, setCurrentUserInfo writes each field
 * to both memory and preferences, and reset clears preferences and drops the in-memory object.
 * Every instance method is synchronized on the singleton. The getters throw until init has
 * supplied a context that is still reachable.
 */
package com.elnovik;

import android.content.Context;
import android.text.TextUtils;

import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.utils.PreferenceUtil;

import java.lang.ref.WeakReference;

public class UserHolder {
    /**
     * Null after reset until init or setCurrentUserInfo creates a new object.
     */
    protected volatile UserInfo userInfo;
    private static volatile UserHolder userHolder;
    /**
     * Held weakly; once the context is collected, the getters throw just as they do before init.
     */
    protected WeakReference<Context> context = null;

    private UserHolder() {

    }

    public static final synchronized UserHolder getInstance() {
        if (userHolder == null) {
            synchronized (UserHolder.class) {
                userHolder = new UserHolder();
            }
        }
        return userHolder;
    }

    /**
     * Reuses an existing UserInfo and overwrites all of its fields with the stored preference
     * values.
     */
    public synchronized void init(Context ctx) {
        context = new WeakReference<>(ctx);
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        userInfo.setAuthKey(PreferenceHelper.getAuthKey(context.get()));
        userInfo.setUserId(PreferenceHelper.getUserId(context.get()));
        userInfo.setSex(PreferenceHelper.getSex(context.get()));
        userInfo.setNickName(PreferenceHelper.getNickname(context.get()));
        userInfo.setPhotoUrl(PreferenceHelper.getPhotoUrl(context.get()));
        userInfo.setSignature(PreferenceHelper.getSignature(context.get()));
        userInfo.setPlayFee(PreferenceHelper.getPlayFee(context.get()));
        userInfo.setConstellation(PreferenceHelper.getConstellation(context.get()));
        userInfo.setGoldNum(PreferenceHelper.getGoldNum(context.get()));
        userInfo.setShortId(PreferenceHelper.getShortId(context.get()));
        userInfo.setFirstRegister(PreferenceHelper.getIsFirstRegister(context.get()));
    }

    /**
     * Afterwards getCurrentUserInfo returns null and hasLoginBefore returns false.
     */
    public synchronized void reset() {
        PreferenceUtil.clearSharedPreferencesData(context.get());
        userInfo = null;
    }

    public synchronized UserInfo getCurrentUserInfo() {
        if (context == null || context.get() == null) {
            throw new RuntimeException("must init() first");
        }
        return userInfo;
    }

    /**
     * Creates the object again after a reset. The nickname stored here is getFullNickName, both in
     * memory and in preferences.
     */
    public synchronized void setCurrentUserInfo(UserInfo myUserInfo) {
        if (context == null || context.get() == null) {
            throw new RuntimeException("must init() first");
        }

        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        userInfo.setAuthKey(myUserInfo.getAuthKey());
        PreferenceHelper.setAuthKey(context.get(), myUserInfo.getAuthKey());
        userInfo.setUserId(myUserInfo.getUserId());
        PreferenceHelper.setUserId(context.get(), myUserInfo.getUserId());
        userInfo.setSex(myUserInfo.getSex());
        PreferenceHelper.setSex(context.get(), myUserInfo.getSex());
        userInfo.setNickName(myUserInfo.getFullNickName());
        PreferenceHelper.setNickname(context.get(), myUserInfo.getFullNickName());
        userInfo.setPhotoUrl(myUserInfo.getPhotoUrl());
        PreferenceHelper.setPhotoUrl(context.get(), myUserInfo.getPhotoUrl());
        userInfo.setSignature(myUserInfo.getSignature());
        PreferenceHelper.setSignature(context.get(), myUserInfo.getSignature());
        userInfo.setPlayFee(myUserInfo.getPlayFee());
        PreferenceHelper.setPlayFee(context.get(), myUserInfo.getPlayFee());
        userInfo.setConstellation(myUserInfo.getConstellation());
        PreferenceHelper.setConstellation(context.get(), myUserInfo.getConstellation());
        userInfo.setGoldNum(myUserInfo.getGoldNum());
        PreferenceHelper.setGoldNum(context.get(), myUserInfo.getGoldNum());
        userInfo.setShortId(myUserInfo.getShortId());
        PreferenceHelper.setShortId(context.get(), myUserInfo.getShortId());
        userInfo.setFirstRegister(myUserInfo.isFirstRegister());
        PreferenceHelper.setIsFirstRegister(context.get(), myUserInfo.isFirstRegister());
    }

    /**
     * True only when a user object exists and its auth key is non-empty; after reset the user
     * object is null, so this returns false.
     */
    public synchronized boolean hasLoginBefore() {
        return getCurrentUserInfo() != null && !TextUtils.isEmpty(getCurrentUserInfo().getAuthKey());
    }
}
