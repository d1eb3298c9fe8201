// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

/**
 * Settings handed to EMClient.init.
 */
public class EMOptions {
    private String appKey;
    private boolean acceptInvitationAlways = true;
    private boolean autoAcceptGroupInvitation = true;
    private boolean autoLogin = true;
    private boolean requireAck = true;
    private boolean requireDeliveryAck;
    private boolean deleteMessagesAsExitGroup = true;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    public boolean isAutoAcceptGroupInvitation() {
        return autoAcceptGroupInvitation;
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
        this.autoAcceptGroupInvitation = value;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getRequireAck() {
        return requireAck;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public boolean getRequireDeliveryAck() {
        return requireDeliveryAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public boolean isDeleteMessagesAsExitGroup() {
        return deleteMessagesAsExitGroup;
    }

    public void setDeleteMessagesAsExitGroup(boolean value) {
        this.deleteMessagesAsExitGroup = value;
    }
}
