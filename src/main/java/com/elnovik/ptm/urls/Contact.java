/*
 * Adds two fixed external link constants and one device-report URL built on getBaseUrlV1() to the
 * shared base.
 */
package com.elnovik.ptm.urls;

public class Contact extends BaseContact {
    public static final String MAGIC_WINDOW_GO_TO_ROOM_ACTIVITY = "https://YOUR_APP_KEY.mlinks.cc/AaWa";
    public static final String QINIU_URL = "http://YOUR_BUCKET.bkt.clouddn.com/";

    //上报设备信息 /deviceInfo/android/saveIdfa
    public static final String DEVICE_INFO = getBaseUrlV1() + "deviceInfo/android/saveIdfa";

}
