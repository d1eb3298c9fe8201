package com.elnovik.ptm.bean.orders;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extra service offered with an order, e.g. name "ensurance" (翻车险): content describes it,
 * totalPrice is what it costs and refundPrice what is paid back when it applies.
 */
public class Service implements Serializable {

    private String name;
    private String content;
    private String totalPrice;
    private String refundPrice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    /**
     * The services in the form Order keeps them: one name per service, in order. A null list
     * gives null.
     */
    public static List<String> toOrderField(List<Service> services) {
        if (services == null) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        for (Service service : services) {
            result.add(service != null ? service.getName() : null);
        }
        return result;
    }
}
