package com.elnovik.ptm.bean.wallet;

/**
 * 订单价格: total before discount, discount taken off, pay what is left to pay. All are
 * amount texts, e.g. "30.00".
 */
public class PriceResult {

    private String total;
    private String discount;
    private String pay;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }
}
