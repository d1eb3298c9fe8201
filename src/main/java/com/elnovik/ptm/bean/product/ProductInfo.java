package com.elnovik.ptm.bean.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of ProductResult.qq / wechat. No member is read by the app, so the server's fields are
 * accepted and dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductInfo {
}
