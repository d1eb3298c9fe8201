/*
 * Runs an action every 10 seconds on its own named thread, controlled by two volatile flags that
 * other threads set. start() begins in the paused state. startHeartBeat and pauseHeartBeat decide
 * whether doPing runs on each turn, and finish ends the loop at its next check.
 */
package com.elnovik.ptm.socket.service;

/**
 * 每隔一定时间{@link #SLEEP_TIME}执行一次{@link PingAction#doPing()}，一个独立线程，不阻塞
 */
public class PingThread extends Thread {
    /**
     * 确定是否完成，true则结束循环
     */
    private volatile boolean isFinished = false;
    //10秒执行一次
    private final static int SLEEP_TIME = 10 * 1000;
    //确定是否暂停，暂停时先让出CPU
    private volatile boolean isPaused = false;
    private final PingAction pingAction;

    public PingThread(PingAction pingAction) {
        super(PingThread.class.getName());
        this.pingAction = pingAction;
    }

    @Override
    public void start() {
        // Setting isPaused here cancels any startHeartBeat call made before start.
        isFinished = false;
        isPaused = true;
        super.start();
    }

    @Override
    public void run() {
        // The flag is checked once per turn, so finish takes effect only after the current
        // 10-second sleep. An interrupt is printed and the loop continues.
        while (!isFinished) {
            try {
                // A paused loop still sleeps a full 10 seconds each turn, and yield is only a
                // scheduler hint. So startHeartBeat can take up to 10 seconds to cause a ping.
                if (isPaused) {
                    yield();
                }
                if (!isPaused && pingAction != null) {
                    pingAction.doPing();
                }
                sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 真正执行的方法，用于向服务器register
     */
    interface PingAction {
        void doPing();
    }

    /**
     * 暂停ping
     */
    public void pauseHeartBeat() {
        isPaused = true;
    }

    /**
     * 开始ping
     */
    public void startHeartBeat() {
        isPaused = false;
    }

    /**
     * 完全结束ping
     */
    public final void finish() {
        this.isFinished = true;
    }
}
