/*
 * Recording limits. RECORDER_NORMAL_SHOW is the only one that is not final, and VIDEO_BITRATE
 * works out to 1,048,576.
 */
package com.elnovik.ptm.base;

/**
 * 视频时长等的常量
 */
public class VideoConstant {
    public static int RECORDER_NORMAL_SHOW = 10000;    // 正常录制时界面的显示 10s
    public static final int VIDEO_DURATION_MAX_IN_SECONDS = 30;    // 单个视频最长时长（秒）
    public static final int VIDEO_DURATION_MIN_IN_SECONDS = 3;    // 单个视频最短时长（秒）
    public static final int VIDEO_BITRATE = 1024 * 1024;
    public static final String VIDEO_FILE_EXT = ".mp4";
}
