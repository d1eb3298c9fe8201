package com.elnovik.ptm.bean.wallet;

import java.io.Serializable;

/**
 * 优惠券: couponType "amount" is a fixed sum off, any other type a discount. validFrom and
 * validTo are "yyyy-MM-dd HH:mm:ss" texts; expired is "1" once the coupon has run out, status "1"
 * once it is used.
 */
public class Coupon implements Serializable {

    private Integer id;
    private String name;
    private String content;
    private String couponType;
    private String validFrom;
    private String validTo;
    private String expired;
    private String status;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
