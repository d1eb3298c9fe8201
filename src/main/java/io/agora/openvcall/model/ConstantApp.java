package io.agora.openvcall.model;

/**
 * Fixed values of the voice and video rooms.
 */
public class ConstantApp {

    /**
     * App id the RTC engine is created with.
     */
    public static final String APP_ID = "YOUR_AGORA_APP_ID";

    public static final int VIDEO_PROFILE_120P = 0;
    public static final int VIDEO_PROFILE_180P = 10;
    public static final int VIDEO_PROFILE_240P = 20;
    public static final int VIDEO_PROFILE_360P = 30;
    public static final int VIDEO_PROFILE_480P = 40;
    public static final int VIDEO_PROFILE_720P = 50;

    /**
     * Video profiles by the index kept in the "pref_profile_index" preference (default 2, 240P).
     */
    public static final int[] VIDEO_PROFILES = new int[]{
            VIDEO_PROFILE_120P,
            VIDEO_PROFILE_180P,
            VIDEO_PROFILE_240P,
            VIDEO_PROFILE_360P,
            VIDEO_PROFILE_480P,
            VIDEO_PROFILE_720P
    };
}
