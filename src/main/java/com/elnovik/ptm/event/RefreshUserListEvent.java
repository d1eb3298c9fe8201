package com.elnovik.ptm.event;

/**
 * 此事件被触发，则刷新当前屏幕的可用用户列表
 */

public class RefreshUserListEvent {
}
