package com.elnovik.ptm.event;

/**
 * 此事件被触发，则隐藏底部状态栏
 */

public class ShowIMEvent {
}
