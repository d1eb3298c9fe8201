package com.elnovik.ptm.event;

/**
 *  用户信息变更时候发出此事件
 */
public class UserInfoModifiedEvent {
}
