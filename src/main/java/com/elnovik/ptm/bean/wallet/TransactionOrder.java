package com.elnovik.ptm.bean.wallet;

/**
 * Transfer of an approved withdrawal: providerSeq is the payment provider's serial number.
 */
public class TransactionOrder {

    /**
     * status of a transfer that has been paid out. Both are ints, so == compares values.
     */
    public static final int TRANSFERRED = 1;

    private int status;
    private String providerSeq;
    private String updatedAt;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProviderSeq() {
        return providerSeq;
    }

    public void setProviderSeq(String providerSeq) {
        this.providerSeq = providerSeq;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
