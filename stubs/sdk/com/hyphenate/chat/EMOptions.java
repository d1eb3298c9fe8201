// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

/**
 * Settings handed to EMClient.init.
 */
public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean autoLogin = true;
    private boolean deleteMessagesAsExitGroup = true;

    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isDeleteMessagesAsExitGroup() {
        return deleteMessagesAsExitGroup;
    }
}
