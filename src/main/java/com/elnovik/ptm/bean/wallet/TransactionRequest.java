package com.elnovik.ptm.bean.wallet;

/**
 * Review of a withdrawal request: status 0 under review, 1 approved, 2 refused.
 */
public class TransactionRequest {

    private Integer status;
    private String updatedAt;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
