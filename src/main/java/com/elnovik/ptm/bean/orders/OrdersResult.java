package com.elnovik.ptm.bean.orders;

import java.util.List;

/**
 * Orders open for companions to take; the list stays null until set.
 */
public class OrdersResult {

    private List<Order> list;

    public List<Order> getList() {
        return list;
    }

    public void setList(List<Order> list) {
        this.list = list;
    }
}
