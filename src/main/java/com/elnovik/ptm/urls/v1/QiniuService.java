/*
 * Holds one fixed upload-token URL built on getBaseUrlV1().
 */
package com.elnovik.ptm.urls.v1;

import com.elnovik.ptm.urls.Contact;

public class QiniuService extends Contact {


    //获取token
    public final static String QINIU_GET_TOKEN = getBaseUrlV1() + "/qiniu/image/getToken";
}
