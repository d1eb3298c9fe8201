/*
 * Wraps a list of GameOrder under the name rangeOrders; it is null until set.
 */
package com.elnovik.ptm.bean.gameplayorderresource;

import java.util.List;

public class GameOrderListResult {

    private List<GameOrder> rangeOrders;

    public List<GameOrder> getRangeOrders() {
        return rangeOrders;
    }

    public void setRangeOrders(List<GameOrder> rangeOrders) {
        this.rangeOrders = rangeOrders;
    }
}
