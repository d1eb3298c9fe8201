package com.elnovik.ptm.bean.wallet;

import java.io.Serializable;

/**
 * 钱包流水: type is "pay", "withdraw", "refund" (or "income" for a companion), amount the
 * change (negative when money goes out), balanceTo the balance after it.
 */
public class Transaction implements Serializable {

    private Integer id;
    private String title;
    private String type;
    private Float amount;
    private Float balanceTo;
    private String createdAt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public Float getBalanceTo() {
        return balanceTo;
    }

    public void setBalanceTo(Float balanceTo) {
        this.balanceTo = balanceTo;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
