/*
 * Stores and reads app flags and strings through PreferenceUtil, with a static getter and setter
 * for each key constant declared below. Each getter supplies its own default, so a key that was
 * never written reads as that default. Most sound and notification settings default to true,
 * first-register and the guide flag default to false, and string values default to an empty
 * string. Two kinds of key are built at call time instead of being fixed: a per-version prefix
 * plus the version string, and the advertisement image URL itself.
 */
package com.elnovik.ptm.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.elnovik.ptm.MyPreferenceHelper;
import com.elnovik.ptm.utils.PreferenceUtil;

public class PreferenceHelper extends MyPreferenceHelper {
    /**
     * Keys under which PreferenceUtil saves values; if a value here changes, entries saved under
     * the old key are no longer read and the getter returns its default.
     */
    private static final String FIRSTREGISTER = "isFirstRegister";
    private static final String IS_FIRST_TIME_ENTER_BY_VERSION_PREFIX = "is_first_time_enter_by_version_prefix_";
    private static final String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
    private static final String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
    private static final String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";
    private static final String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
    private static final String HISTORY_ROOM_ID = "history_room_id";
    private static final String ADVERTISEMENT_IMG_URL = "advertiesment_img_url";
    private static final String ADVERTISEMENT_LINK_URL = "advertiesment_link_url";
    private static final String IS_ENTER_ROOM_NOTIFY = "is_enter_room_notify";
    private static final String IS_MESSAGE_NOTIFY = "is_message_notify";
    private static final String CONTACT_VERSION = "contact_version";
    private static final String IMPOSTER_HAS_ALREADY_SEEN_THE_GUIDE = "IMPOSTER_HAS_ALREADY_SEEN_THE_GUIDE";

    public static Boolean getIsFirstRegister(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, FIRSTREGISTER, false);
    }

    public static void setIsFirstRegister(Context context, Boolean b) {
        PreferenceUtil.setPreferenceBoolean(context, FIRSTREGISTER, b);
    }

    /**
     * Reads true for any version that has not been marked. For version "2.1" the key is the prefix
     * followed by "2.1", so each version string has its own flag, and marking one version leaves
     * the others true.
     */
    public static Boolean getIsFirstTimeEnterByVersion(Context context, String version) {
        return PreferenceUtil.getPreferenceBoolean(context, IS_FIRST_TIME_ENTER_BY_VERSION_PREFIX + version, true);
    }

    /**
     * Only ever writes false, so once this is called for a version, getIsFirstTimeEnterByVersion
     * returns false for it from then on.
     */
    public static void setIsFirstTimeEnterByVersion(Context context, String version) {
        PreferenceUtil.setPreferenceBoolean(context, IS_FIRST_TIME_ENTER_BY_VERSION_PREFIX + version, false);
    }


    public static void setSettingMsgSound(Context context, boolean settingMsgSound) {
        PreferenceUtil.setPreferenceBoolean(context, SHARED_KEY_SETTING_SOUND, settingMsgSound);
    }

    public static void setSettingMsgVibrate(Context context, boolean settingMsgVibrate) {
        PreferenceUtil.setPreferenceBoolean(context, SHARED_KEY_SETTING_VIBRATE, settingMsgVibrate);
    }

    public static Boolean getSettingMsgSpeaker(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, SHARED_KEY_SETTING_SPEAKER, true);
    }

    public static void setSettingMsgSpeaker(Context context, boolean settingMsgSpeaker) {
        PreferenceUtil.setPreferenceBoolean(context, SHARED_KEY_SETTING_SPEAKER, settingMsgSpeaker);
    }

    public static Boolean getSettingMsgNotification(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, SHARED_KEY_SETTING_NOTIFICATION, true);
    }

    public static void setSettingMsgNotification(Context context, boolean settingMsgNotification) {
        PreferenceUtil.setPreferenceBoolean(context, SHARED_KEY_SETTING_NOTIFICATION, settingMsgNotification);
    }

    /**
     * Sound defaults to true, like speaker, notification and vibrate, so with nothing stored all
     * message alert settings read as on.
     */
    public static Boolean getSettingMsgSound(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, SHARED_KEY_SETTING_SOUND, true);
    }

    public static Object getSettingMsgVibrate(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, SHARED_KEY_SETTING_VIBRATE, true);
    }

    /**
     * The room history is kept as a single string under one key; any structure inside it is up to
     * the callers and is not parsed here.
     */
    public static String getHistoryRooms(Context context) {
        return PreferenceUtil.getPreferenceString(context, HISTORY_ROOM_ID, "");
    }

    public static void setHistoryRooms(Context context, String historyRooms) {
        PreferenceUtil.setPreferenceString(context, HISTORY_ROOM_ID, historyRooms);
    }

    public static void setAdvertisementImgUrl(Context context, String advertisementImgUrl) {
        PreferenceUtil.setPreferenceString(context, ADVERTISEMENT_IMG_URL, advertisementImgUrl);
    }

    public static String getAdvertisementImgUrl(Context context) {
        return PreferenceUtil.getPreferenceString(context, ADVERTISEMENT_IMG_URL, "");
    }

    public static void setAdvertisementLinkUrl(Context context, String advertisementLinkUrl) {
        PreferenceUtil.setPreferenceString(context, ADVERTISEMENT_LINK_URL, advertisementLinkUrl);
    }

    public static String getAdvertisementLinkUrl(Context context) {
        return PreferenceUtil.getPreferenceString(context, ADVERTISEMENT_LINK_URL, "");
    }

    /**
     * Uses the image URL itself as the preference key, so each image URL gets its own flag. A null
     * or empty URL is ignored, because TextUtils.isEmpty treats both as empty.
     */
    public static void setHasDownloadAdvertisementImg(Context context, String imgUrl, boolean hasDownloadAdvertisementImg) {
        if (!TextUtils.isEmpty(imgUrl)) {
            PreferenceUtil.setPreferenceBoolean(context, imgUrl, hasDownloadAdvertisementImg);
        }
    }

    public static Boolean getHasDownloadAdvertisementImg(Context context, String imgUrl) {
        // Mirrors the setter: a null or empty URL reads false without touching preferences, and a
        // URL that was never stored also reads false.
        return !TextUtils.isEmpty(imgUrl) ? PreferenceUtil.getPreferenceBoolean(context, imgUrl, false) : Boolean.valueOf(false);
    }

    public static Boolean getIsEnterRoomNotify(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, IS_ENTER_ROOM_NOTIFY, true);
    }

    public static void setIsEnterRoomNotify(Context context, boolean isEnterRoomNotify) {
        PreferenceUtil.setPreferenceBoolean(context, IS_ENTER_ROOM_NOTIFY, isEnterRoomNotify);
    }

    public static Boolean getIsMessageNotify(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, IS_MESSAGE_NOTIFY, true);
    }

    public static void setIsMessageNotify(Context context, boolean isMessageNotify) {
        PreferenceUtil.setPreferenceBoolean(context, IS_MESSAGE_NOTIFY, isMessageNotify);
    }

    /**
     * 联系人版本
     */
    public static final String getContactVersion(Context context) {
        // With nothing stored, the contact version reads as the literal "first", which callers can
        // compare against to tell that no version has been saved yet.
        return PreferenceUtil.getPreferenceString(context, CONTACT_VERSION, "first");
    }

    public static final void setContactVersion(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, CONTACT_VERSION, value);
    }

    /**
     * 卧底是否已经看过引导
     */
    public static final boolean getImposterGuide(Context context) {
        // Reads false until setImposterGuide stores true.
        return PreferenceUtil.getPreferenceBoolean(context, IMPOSTER_HAS_ALREADY_SEEN_THE_GUIDE, false);
    }

    public static final void setImposterGuide(Context context, boolean value) {
        PreferenceUtil.setPreferenceBoolean(context, IMPOSTER_HAS_ALREADY_SEEN_THE_GUIDE, value);
    }
}
