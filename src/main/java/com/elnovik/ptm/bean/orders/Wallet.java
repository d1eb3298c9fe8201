package com.elnovik.ptm.bean.orders;

import java.io.Serializable;

/**
 * 钱包: balance is the amount the user can spend or withdraw, in yuan.
 */
public class Wallet implements Serializable {

    private Float balance;

    public Float getBalance() {
        return balance;
    }

    public void setBalance(Float balance) {
        this.balance = balance;
    }
}
