/*
 * Keeps a static, synchronized registry of activities so that finishAll can close every registered
 * one at once; each activity must add and remove itself from its own lifecycle code.
 */
package com.zalnonia.mobileplatform.common.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面集合，用于一次关闭所有页面。
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized void finishAll() {
        // The loop walks a copy, so it stays valid even if the list changes while activities are
        // finishing.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
