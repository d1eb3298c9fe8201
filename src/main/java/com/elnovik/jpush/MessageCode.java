/*
 * Holds the string codes that push extras carry. JPushReceiver handles 4005 when a push is
 * delivered and the other codes when a notification is opened.
 */
package com.elnovik.jpush;

public class MessageCode {

  public static final String IMPOSTER_GOT_ORDER = "4001";
  public static final String GOT_NEW_ORDERS = "4002";
  public static final String ORDER_GOT_ACCEPTED_BY_IMPOSTER = "4003";
  public static final String USER_READY = "4004";
  // 订单被用户取消
  public static final String ORDER_CANCELED_BY_USER = "4005";
  // 指定订单被跑腿拒绝
  public static final String DIRECTIONAL_ORDER_DECLINED_BY_IMPOSTER = "4006";
  // 指定订单来啦
  public static final String DIRECTIONAL_ORDER_FROM_USER = "4007";

}
