/*
 * Data holder for the push sent when a user's order is taken: seven String fields, each with a
 * getter and a setter that checks nothing, so any field may be null or any text. code and sound
 * carry the same names as the fields of Extras.
 */
package com.elnovik.jpush.extras;

/**
 * 用户的订单被陪玩接单的推送（code 4003）。Values are kept as strings, as in
 * DirectionalOrderDeclinedByImposter; the order itself is fetched again when the notification is
 * tapped.
 */
public class UserOrderExtras {

    private String code;

    private String orderId;

    /**
     * The imposter* fields describe whoever took the order, not the user who receives this push.
     */
    private String imposterUid;

    private String imposterName;

    private String imposterAvatar;

    private String imposterLevel;

    private String sound;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getImposterUid() {
        return imposterUid;
    }

    public void setImposterUid(String imposterUid) {
        this.imposterUid = imposterUid;
    }

    public String getImposterName() {
        return imposterName;
    }

    public void setImposterName(String imposterName) {
        this.imposterName = imposterName;
    }

    public String getImposterAvatar() {
        return imposterAvatar;
    }

    public void setImposterAvatar(String imposterAvatar) {
        this.imposterAvatar = imposterAvatar;
    }

    public String getImposterLevel() {
        return imposterLevel;
    }

    public void setImposterLevel(String imposterLevel) {
        this.imposterLevel = imposterLevel;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    @Override
    public String toString() {
        // Leaves out imposterAvatar.
        return "UserOrderExtras{code='" + code + "', orderId='" + orderId + "', imposterUid='" + imposterUid
                + "', imposterName='" + imposterName + "', imposterLevel='" + imposterLevel + "', sound='" + sound + "'}";
    }
}
