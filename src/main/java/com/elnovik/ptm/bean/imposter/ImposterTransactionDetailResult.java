/*
 * Pairs one ImposterTransaction with an ImposterTransactionDetail. The two fields are set
 * independently, and either may be null until assigned.
 */
package com.elnovik.ptm.bean.imposter;

public class ImposterTransactionDetailResult {
    private ImposterTransaction transaction;
    private ImposterTransactionDetail detail;

    public ImposterTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(ImposterTransaction transaction) {
        this.transaction = transaction;
    }

    public ImposterTransactionDetail getDetail() {
        return detail;
    }

    public void setDetail(ImposterTransactionDetail detail) {
        this.detail = detail;
    }
}
