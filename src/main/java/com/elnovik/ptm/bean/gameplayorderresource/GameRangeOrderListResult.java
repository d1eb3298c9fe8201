/*
 * Wraps a list of GameRangeOrder under the name rangeOrders; it is null until set.
 */
package com.elnovik.ptm.bean.gameplayorderresource;

import java.util.List;

public class GameRangeOrderListResult {

    private List<GameRangeOrder> rangeOrders;

    public List<GameRangeOrder> getRangeOrders() {
        return rangeOrders;
    }

    public void setRangeOrders(List<GameRangeOrder> rangeOrders) {
        this.rangeOrders = rangeOrders;
    }
}
