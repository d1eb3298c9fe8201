/*
 * Holds a list of ImposterTransaction objects together with the Paginate value returned alongside
 * them. Both fields are null until set, and the list reference is stored and returned without
 * copying.
 */
package com.elnovik.ptm.bean.imposter;

import com.elnovik.ptm.bean.Paginate;

import java.util.List;

public class ImposterTransactionResult {
    private List<ImposterTransaction> transactions;
    private Paginate pagination;

    public List<ImposterTransaction> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<ImposterTransaction> transactions) {
        this.transactions = transactions;
    }

    public Paginate getPagination() {
        return pagination;
    }

    public void setPagination(Paginate pagination) {
        this.pagination = pagination;
    }
}
