/*
 * Wraps a response code and message with a nested Data that holds one UserInfo.
 */
package com.elnovik.ptm.bean.userresource;

public class UserInfoResult {

    public static class Data {

        public UserInfo user;
    }

    public Integer code;
    public Data data;
    public String msg;
}
