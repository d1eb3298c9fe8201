/*
 * Groups a TransactionRequest and a TransactionOrder for one transaction; MoneyFlowDetailResult
 * holds an instance as its detail, and both parts stay null until set.
 */
package com.elnovik.ptm.bean.wallet;

public class TransactionDetail {

    private TransactionRequest request;
    private TransactionOrder order;

    public TransactionRequest getRequest() {
        return request;
    }

    public void setRequest(TransactionRequest request) {
        this.request = request;
    }

    public TransactionOrder getOrder() {
        return order;
    }

    public void setOrder(TransactionOrder order) {
        this.order = order;
    }
}
