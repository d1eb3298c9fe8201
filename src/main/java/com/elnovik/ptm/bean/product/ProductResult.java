/*
 * Holds two lists of ProductInfo returned together, one under qq and one under wechat. Each getter
 * and setter passes its list through unchanged, and a list left unset stays null.
 */
package com.elnovik.ptm.bean.product;

import java.util.List;

/**
 * *********************************************************
 * Desc: 商品实体类
 * *********************************************************
 */

public class ProductResult {
    private List<ProductInfo> qq;
    private List<ProductInfo> wechat;

    public List<ProductInfo> getQq() {
        return qq;
    }

    public void setQq(List<ProductInfo> qq) {
        this.qq = qq;
    }

    public List<ProductInfo> getWechat() {
        return wechat;
    }

    public void setWechat(List<ProductInfo> wechat) {
        this.wechat = wechat;
    }
}
