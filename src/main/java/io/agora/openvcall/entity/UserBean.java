/*
 * Adds two mutable flags to UserInfo, isSpeaking and isCreater, each false until its setter is
 * called.
 */
package io.agora.openvcall.entity;

import com.elnovik.ptm.bean.userresource.UserInfo;

public class UserBean extends UserInfo {
    boolean isSpeaking;
    boolean isCreater;

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }

    public boolean isCreater() {
        return isCreater;
    }

    public void setCreater(boolean creater) {
        isCreater = creater;
    }
}
