/*
 * Tracks live activities in one static stack shared across the process. Callers add an activity
 * when it starts, and finishActivity or AppExit remove and finish it. getHomeActivity searches
 * from the newest entry down for the first activity started with the isHome extra set to true.
 */
package com.quadavik.wlyzx.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        return instance;
    }

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除并结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removes the entry even when the activity is already finishing, and calls finish only
            // if it is not.
            activityStack.remove(activity);
            if (!activity.isFinishing())
                activity.finish();
        }
    }

    /**
     * 首页：以 isHome=true 启动的Activity，没有则为null
     */
    public Activity getHomeActivity() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("isHome", false))
                return activity;
        }
        return null;
    }

    /**
     * 退出应用：结束所有Activity
     */
    public void AppExit(Context context) {
        // Iterates over a copy, so the loop is unaffected if finishing an activity changes the
        // stack.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing())
                activity.finish();
        }
        activityStack.clear();
    }
}
