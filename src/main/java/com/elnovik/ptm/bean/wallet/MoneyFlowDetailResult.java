/*
 * Pairs one Transaction with its TransactionDetail as two properties, each null until set.
 */
package com.elnovik.ptm.bean.wallet;

/**
 * ********************************************************************
 * 描    述：流水详情
 * ********************************************************************
 */

public class MoneyFlowDetailResult {

    /**
     * The field shares its name with its type; Java tells them apart by context, and
     * getTransaction exposes the field as the transaction property.
     */
    private Transaction Transaction;
    private TransactionDetail detail;

    public Transaction getTransaction() {
        return Transaction;
    }

    public void setTransaction(Transaction Transaction) {
        this.Transaction = Transaction;
    }

    public TransactionDetail getDetail() {
        return detail;
    }

    public void setDetail(TransactionDetail detail) {
        this.detail = detail;
    }
}
