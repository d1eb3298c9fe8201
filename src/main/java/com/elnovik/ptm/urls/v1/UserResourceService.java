/*
 * Holds fixed login, registration and verification URLs under getBaseUrlV1(), built once at class
 * load.
 */
package com.elnovik.ptm.urls.v1;

import com.elnovik.ptm.urls.Contact;

public class UserResourceService extends Contact {

    //请求手机验证码/user/getVerifyCode
    public static final String USER_GET_VERIFY_CODE = getBaseUrlV1() + "user/getVerifyCode";

    //忘记密码/user/forgetPassword
    public static final String USER_FORGET_PASSWORD = getBaseUrlV1() + "user/forgetPassword";


    //注册 /user/registAndLoginNewV2
    public static final String USER_REGISTER_AND_LOGIN_NEWV2 = getBaseUrlV1() + "user/registAndLoginNewV2";


    //第三方登录 /user/loginAccountThirdParty
    public static final String USER_LOGIN_ACCOUNT_THIRD_PARTY = getBaseUrlV1() + "user/loginAccountThirdParty";

}
