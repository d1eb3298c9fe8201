/*
 * Splits coupons into two package-private lists, valid and invalid, each stored and returned as
 * given and null until set.
 */
package com.elnovik.ptm.bean.wallet;

import java.util.List;

public class CouponListResult {
    List<Coupon> valid;
    List<Coupon> invalid;

    public List<Coupon> getValid() {
        return valid;
    }

    public void setValid(List<Coupon> valid) {
        this.valid = valid;
    }

    public List<Coupon> getInvalid() {
        return invalid;
    }

    public void setInvalid(List<Coupon> invalid) {
        this.invalid = invalid;
    }
}
