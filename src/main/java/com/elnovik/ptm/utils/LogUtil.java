/*
 * Wraps android.util.Log with one static switch per level and a tag taken from the calling class.
 * Error and warning calls also go through keep, which adds a timestamped line to a bounded queue
 * that recent reads back. Debug and info calls only reach Log when allowed.
 */
package com.elnovik.ptm.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具类：每一级日志都有自己的开关，MyApplication 在发布时把四个开关都关掉。
 * The tag is the simple name of the class that called the logger.
 */
public class LogUtil {

    /**
     * Public and mutable; changes apply to every later call.
     */
    public static boolean allowE = true;
    public static boolean allowW = true;
    public static boolean allowD = true;
    public static boolean allowI = true;

    private static final String DEFAULT_TAG = "ptm";

    /**
     * The latest error and warning lines, kept whatever the switches say, for Configer.uploadLog.
     */
    private static final int RECENT_MAX = 200;
    /**
     * ArrayDeque is not thread-safe, so both keep and recent lock on this deque.
     */
    private static final ArrayDeque<String> RECENT = new ArrayDeque<>();

    private LogUtil() {
    }

    /**
     * The first stack frame outside this class names the caller, e.g. "BaseDaoNet".
     */
    private static String tag() {
        // The first frames are tag and its callers inside LogUtil and are skipped; for
        // "com.x.BaseDaoNet$1" the result is "BaseDaoNet".
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            String className = element.getClassName();
            if (!LogUtil.class.getName().equals(className)) {
                int dot = className.lastIndexOf('.');
                String simple = dot >= 0 ? className.substring(dot + 1) : className;
                int dollar = simple.indexOf('$');
                // Inner and anonymous classes collapse to their outer class; a name starting with
                // '$' is kept whole.
                return dollar > 0 ? simple.substring(0, dollar) : simple;
            }
        }
        // Reached only if every frame is inside LogUtil.
        return DEFAULT_TAG;
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    private static void keep(String level, String msg, Throwable tr) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII.
        String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + "/" + tag() + ": " + text(msg) + (tr == null ? "" : " " + tr);
        synchronized (RECENT) {
            // The oldest line is dropped before adding, so the queue never holds more than 200.
            if (RECENT.size() >= RECENT_MAX) {
                RECENT.pollFirst();
            }
            RECENT.addLast(line);
        }
    }

    /**
     * 最近的错误和警告日志，一行一条，最早的在前。
     */
    public static String recent() {
        StringBuilder sb = new StringBuilder();
        synchronized (RECENT) {
            for (String line : RECENT) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    public static void e(String msg) {
        // Kept before the switch check, so errors are still collected when logcat output is off.
        keep("E", msg, null);
        if (allowE) {
            Log.e(tag(), text(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        keep("E", msg, tr);
        if (allowE) {
            Log.e(tag(), text(msg), tr);
        }
    }

    public static void w(String msg) {
        keep("W", msg, null);
        if (allowW) {
            Log.w(tag(), text(msg));
        }
    }

    public static void w(String msg, Throwable tr) {
        keep("W", msg, tr);
        if (allowW) {
            Log.w(tag(), text(msg), tr);
        }
    }

    /**
     * Debug and info lines are never kept in the recent queue.
     */
    public static void d(String msg) {
        if (allowD) {
            Log.d(tag(), text(msg));
        }
    }

    public static void d(String msg, Throwable tr) {
        if (allowD) {
            Log.d(tag(), text(msg), tr);
        }
    }

    public static void i(String msg) {
        if (allowI) {
            Log.i(tag(), text(msg));
        }
    }

    public static void i(String msg, Throwable tr) {
        if (allowI) {
            Log.i(tag(), text(msg), tr);
        }
    }
}
