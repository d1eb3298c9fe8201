/*
 * Carries one boxed times count, set through either constructor, the setter or the public field;
 * the no-argument constructor leaves it null.
 */
package com.elnovik.ptm.bean.wallet;

public class DrawNumsResult {
    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public DrawNumsResult(Integer times) {
        this.times = times;
    }

    public DrawNumsResult() {
    }

    public Integer times;

    @Override
    public String toString() {
        return "DrawNumsResult{" +
                "times=" + times +
                '}';
    }
}
