// Stand-in for the Umeng social share/login SDK (not served): app keys of each platform, kept in this process.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> keys = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

    public static synchronized void setWeixin(String appId, String appSecret) {
        keys.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
        keys.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[]{appId, appSecret});
    }

    public static synchronized void setSinaWeibo(String appKey, String appSecret) {
        keys.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret});
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        keys.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
        keys.put(SHARE_MEDIA.QZONE, new String[]{appId, appKey});
    }

    /** The {id, secret} pair set for the platform, or null. */
    public static synchronized String[] getKeys(SHARE_MEDIA platform) {
        return keys.get(platform);
    }
}
