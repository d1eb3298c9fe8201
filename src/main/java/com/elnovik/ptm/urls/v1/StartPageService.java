/*
 * Builds a start-page picture URL per call: version "3" gives .../startPage/picture/3/0.
 */
package com.elnovik.ptm.urls.v1;

import com.elnovik.ptm.urls.Contact;

public class StartPageService extends Contact {
    //启动页面
    public static final String getStartPagePicture(String version) {
        return getBaseUrlV1() + "/startPage/picture/" + version + "/0";
    }

}
