// Stand-in for the Umeng social share/login SDK (not served): settings of the share SDK.
package com.umeng.socialize;

public class Config {

    /** Weibo's OAuth redirect address. */
    public static String REDIRECT_URL = "";
}
