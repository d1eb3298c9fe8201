package com.elnovik.ptm.bean.orders;

/**
 * A finished order to evaluate, with the companion's total orders and average score.
 */
public class OrderEvaluationInfoResult {

    private EvaluationOrder order;
    private Integer total;
    private Float score;

    public EvaluationOrder getOrder() {
        return order;
    }

    public void setOrder(EvaluationOrder order) {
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
}
