// Stand-in for the Umeng social share/login SDK (not served): one entry of the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    public final String mKeyword;
    public final String mShowWord;
    public final SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform, String showWord) {
        this.mPlatform = platform;
        this.mKeyword = platform.name().toLowerCase();
        this.mShowWord = showWord;
    }
}
