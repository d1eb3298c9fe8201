/*
 * Listener that InitializationHelper posts to the main looper once a package counts as ready.
 */
package com.elnovik.init;

/**
 * 应用初始化完成的回调，在主线程调用。
 */
public interface InitializationCallback {

    void onInitializationComplete();
}
