package com.elnovik.ptm.event;

/**
 * 此事件被触发，则显示底部状态栏
 */

public class HideIMEvent {
}
