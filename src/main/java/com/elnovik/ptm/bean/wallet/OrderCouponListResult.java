package com.elnovik.ptm.bean.wallet;

import java.util.List;

/**
 * The coupons usable for one order; null until set.
 */
public class OrderCouponListResult {

    private List<Coupon> coupons;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }
}
