/*
 * Plain data holder for the extras of a push notice about a directed order that was declined. It
 * carries the order id plus the decliner's uid, name, avatar and level, all as strings with no
 * validation. JPushNotificationIntentHandler either converts it with Order.from or stores it in
 * ActivityRouteHelper before bringing the app forward.
 */
package com.elnovik.jpush.extras;

/**
 * 指定单子，被游神拒绝的通知
 */

public class DirectionalOrderDeclinedByImposter {

    private String imposterAvatar;

    private String imposterLevel;

    private String imposterName;

    private String imposterUid;

    private String orderId;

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
}
