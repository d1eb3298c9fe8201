/*
 * Serializable result holding a final price, a list of Service entries, an Order, a pay-order JSON
 * tree, a provider string, a confirm value with its message, a Coupon and a Wallet. useFcx and
 * notUseFcx rewrite the contained order's services, so order must be set before either is called.
 */
package com.elnovik.ptm.bean.orders;

import com.fasterxml.jackson.databind.JsonNode;
import com.elnovik.ptm.bean.wallet.Coupon;

import java.io.Serializable;
import java.util.List;

public class OrderCreateResult implements Serializable {

    /**
     * This is the confirm value that marks a needed confirmation. Compare it with equals, since
     * confirm is an Integer and may be null. Static fields are not serialized, so transient
     * changes nothing here.
     */
    public static final transient Integer NEED_CONFIRM = 1;

    private Double finalPrice;
    private List<Service> services;
    private Order order;
    /**
     * Marked transient, so Java serialization skips the JSON tree, and a deserialized copy holds
     * null here.
     */
    private transient JsonNode payOrder;
    private String provider;
    private Integer confirm;
    private String confirmMessage;

    private Coupon coupon;

    public Double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(Double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public List<Service> getServices() {
        return services;
    }


    public void setServices(List<Service> services) {
        this.services = services;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public JsonNode getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(JsonNode payOrder) {
        this.payOrder = payOrder;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Integer getConfirm() {
        return confirm;
    }

    public void setConfirm(Integer confirm) {
        this.confirm = confirm;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * Converts services through Service.toOrderField and stores the result on the order. If order
     * is null, this throws NullPointerException.
     */
    public void useFcx(){
        order.setServices(Service.toOrderField(services));
    }
    /**
     * Sets the order's services to null, dropping whatever useFcx stored. The order must not be
     * null.
     */
    public void notUseFcx(){
        order.setServices(null);
    }
    /**
     * Unlike payOrder, this field is not transient, so it is kept through Java serialization.
     */
    private Wallet wallet;

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }
}
