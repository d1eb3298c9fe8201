/*
 * Builds constant account URLs once, when the class initializes, by appending /account paths to
 * getBaseUrlV1(), so each uses the ptm.host value read when BaseContact was loaded and later
 * property changes have no effect.
 */
package com.elnovik.ptm.urls.v1;

import com.elnovik.ptm.urls.BaseContact;

public class AccountService extends BaseContact {

    //获取当前用户信息
    public final static String GET_USER_PROFILE = getBaseUrlV1() + "/account/getUserProfile";

    //更新用户信息
    public static final String ACCOUNT_UPDATE = getBaseUrlV1() + "/account/update";

    //添加相册
    public final static String ACCOUNT_PICTURE_ADD = getBaseUrlV1() + "/account/picture/add";

    //更改相册权限
    public final static String ACCOUNT_PICTURE_UPDATE = getBaseUrlV1() + "/account/picture/update";

    //相片删除
    public final static String ACCOUNT_PICTURE_DELETE = getBaseUrlV1() + "/account/picture/delete/";

    //绑定手机
    public final static String PUT_BING_PHONE = getBaseUrlV1() + "/account/bindPhone";

    //提现
    public final static String ACCOUNT_WITHDRAW = getBaseUrlV1() + "/account/withDraw";

}
