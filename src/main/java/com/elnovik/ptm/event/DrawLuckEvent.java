/*
 * Immutable event carrying the draw-chance count, fixed at construction.
 */
package com.elnovik.ptm.event;

/**
 * 可抽奖次数（签到成功时为 1，否则为服务器返回的次数，可能为 null）。
 */
public class DrawLuckEvent {

    private final Integer times;

    public DrawLuckEvent(Integer times) {
        this.times = times;
    }

    public Integer getTimes() {
        return times;
    }
}
