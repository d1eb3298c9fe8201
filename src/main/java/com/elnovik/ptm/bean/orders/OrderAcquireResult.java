package com.elnovik.ptm.bean.orders;

/**
 * Answer of taking an order: the order as it now stands.
 */
public class OrderAcquireResult {

    private Order order;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
