/*
 * Tracks the app's activities in two shared lists: one holds every instance created and not yet
 * destroyed, the other holds those currently resumed, so the host can tell when the app moves
 * between foreground and background. Activity lifecycle code feeds the single instance through
 * onCreate, onResume, onPause and onDestroy. The resume and pause calls then pass the live resumed
 * list to an optional listener. Each method that touches the lists is synchronized on that one
 * instance.
 */
package com.elnovik.ptm.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护已创建的activity实例列表以及处于前台的activity列表（用于检测应用的前后台切换）。
 * @see #getInstance()  - singleton pattern, 双重检查锁
 * @see ActivityListener  ├── onResumed - 活动实例完成恢复时回调前台列表的最新状态
 *                        └── onPaused  - 活动实例离开恢复状态并出栈时回调前台列表的最新状态
 */

public class ActivityStack {

    /**
     * Created lazily by getInstance; being volatile lets the double-checked lock never hand out a
     * half-built object.
     */
    private static volatile ActivityStack activityStack;
    private static volatile List<Activity> instanceList = new ArrayList<>();
    private static volatile List<Activity> visibleList = new ArrayList<>();
    private ActivityListener activityListener;

    private ActivityStack(){
    }

    public static ActivityStack getInstance() {
        if (activityStack == null) {
            synchronized (ActivityStack.class) {
                if (activityStack == null)
                    activityStack = new ActivityStack();
            }
        }
        return activityStack;
    }

    /** 活动实例被创建时调用 */
    public synchronized void onCreate(Activity activity) {
        instanceList.add(activity);
    }

    /** 活动实例完成恢复时调用 */
    public synchronized void onResume(Activity activity) {
        // The list object itself is passed, not a copy, so a listener that keeps it sees later
        // changes too; an empty list after a pause means no tracked activity is resumed.
        visibleList.add(activity);
        if (activityListener != null)
            activityListener.onActivityResumed(visibleList);
    }

    /** 返回最近创建的 activity实例 */
    public synchronized Activity currentInstance() {
        if (instanceList.isEmpty() || instanceList.get(instanceList.size() - 1) == null)
            return null;
        return instanceList.get(instanceList.size() - 1);
    }

    /** 返回当前处于前端的 activity实例 */
    public synchronized Activity currentVisible() {
        if (visibleList.isEmpty() || visibleList.get(visibleList.size() - 1) == null)
            return null;
        return visibleList.get(visibleList.size() - 1);
    }

    /** 活动实例离开恢复状态并出栈时调用 */
    public synchronized void onPause(Activity activity) {
        if (!visibleList.isEmpty()) {
            // Removes the first matching entry only; the listener is still called when the
            // activity was not in the list.
            visibleList.remove(activity);
            if (activityListener != null)
                activityListener.onActivityPaused(visibleList);
        }
    }

    /** 活动实例被销毁时调用 */
    public synchronized void onDestroy(Activity activity) {
        if (!instanceList.isEmpty())
            instanceList.remove(activity);
    }

    /** 结束并清空所有活动实例 */
    public synchronized void clear() {
        if (!instanceList.isEmpty()) {
            // Loops over a copy because entries are removed from the live list inside the loop.
            for (Activity activity : new ArrayList<>(instanceList)) {
                if (activity != null) {
                    activity.finish();
                    instanceList.remove(activity);
                }
            }
        }
    }

    public void setActivityListener(ActivityListener activityListener) {
        this.activityListener = activityListener;
    }

    public interface ActivityListener {

        /**
         * 回调
         *
         * @param activities - 栈最新状态
         */
        void onActivityResumed(List<Activity> activities);

        /**
         * 回调
         *
         * @param activities - 栈最新状态
         */
        void onActivityPaused(List<Activity> activities);
    }
}
