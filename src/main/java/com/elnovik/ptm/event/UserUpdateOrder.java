package com.elnovik.ptm.event;

/**
 * 更新订单事件
 */
public class UserUpdateOrder {

}
