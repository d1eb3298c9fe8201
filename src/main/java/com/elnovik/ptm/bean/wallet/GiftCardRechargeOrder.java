/*
 * Holds one gift card recharge order in public fields and maps status 0, 1 and 2 to the checks
 * below.
 */
package com.elnovik.ptm.bean.wallet;

public class GiftCardRechargeOrder {
    public String card_id;
    public Integer uid;
    public Integer status;
    public String validFrom;
    public String validTo;
    public String usedAt;
    public String createdAt;
    public String updatedAt;
    public Integer integer;
    public String statusMsg;
    public Double price;

    public boolean onGoing() {
        // status is unboxed here, so a null status throws NullPointerException; any other code
        // makes all three checks false.
        return status == 0;
    }

    public boolean success() {
        return status == 1;
    }

    public boolean failed() {
        return status == 2;
    }
}
