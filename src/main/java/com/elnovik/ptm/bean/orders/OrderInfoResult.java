package com.elnovik.ptm.bean.orders;

/**
 * An order (the current one of the user or companion, null when there is none) with the
 * companion's figures: total orders served, average score and totalAmount earned (withdrawable).
 */
public class OrderInfoResult {

    private Order order;
    private Integer total;
    private Float score;
    private Float totalAmount;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Float totalAmount) {
        this.totalAmount = totalAmount;
    }
}
