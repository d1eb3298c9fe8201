/*
 * Pairs a Boolean flag with a user name; the constructor sets both, and nothing changes them
 * afterwards.
 */
package com.elnovik.ptm.event;

public class NewEaseUserInfoEvent {

    Boolean flag = false;
    String userName = "";

    public NewEaseUserInfoEvent(Boolean flag,String userName){
        this.flag = flag;
        this.userName = userName;
    }

    public Boolean isFlag() {
        return flag;
    }

    public String getUserName() {
        return userName;
    }

}
