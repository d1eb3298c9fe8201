/*
 * Times a span per thread: begin stores the start, and end prints the elapsed milliseconds.
 */
package com.elnovik.ptm.utils;

public class PerformanceUtil {
    private static volatile ThreadLocal<Long> startTime = new ThreadLocal<>();

    synchronized public static void begin() {
        startTime.set(System.currentTimeMillis());
    }

    synchronized public static void end() {
        // begin must have run first on this same thread.
        System.out.println("Take " + (System.currentTimeMillis() - startTime.get()) + " millis");
    }
}
