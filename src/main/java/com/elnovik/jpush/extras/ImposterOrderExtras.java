package com.elnovik.jpush.extras;

/**
 * 陪玩（跑腿）得到订单的推送（code 4001）。Values are kept as strings, as in
 * DirectionalOrderDeclinedByImposter; the order itself is fetched again when the notification is
 * tapped.
 */
public class ImposterOrderExtras {

    private String code;

    private String orderId;

    private String uid;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    @Override
    public String toString() {
        return "ImposterOrderExtras{code='" + code + "', orderId='" + orderId + "', uid='" + uid
                + "', sound='" + sound + "'}";
    }
}
