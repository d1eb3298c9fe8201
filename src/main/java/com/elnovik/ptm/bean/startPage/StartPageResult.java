/*
 * Pairs a list of StartPage entries with a currentTime value, both plain properties that stay null
 * until set.
 */
package com.elnovik.ptm.bean.startPage;

import java.util.List;

/**
 * 闪屏结果集
 *
 */
public class StartPageResult {

    private List<StartPage> startPages;

    /**
     * A boxed Long, so a missing time reads as null rather than zero.
     */
    private Long currentTime;

    public List<StartPage> getStartPages() {
        return startPages;
    }

    public void setStartPages(List<StartPage> startPages) {
        this.startPages = startPages;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }
}
