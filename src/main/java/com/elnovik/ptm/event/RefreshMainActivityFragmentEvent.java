package com.elnovik.ptm.event;

/**
 * 刷新主界面的Fragment
 */
public class RefreshMainActivityFragmentEvent {
}
