/*
 * Process-wide singleton that keeps a stack of live activities. The shared instance is built
 * eagerly when the class loads, and callers push and remove activities through getInstance.
 */
package com.ralravio.news.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈：BaseActivity创建时入栈，销毁时出栈
 */
public class AppManager {
    private static AppManager sAppManager = new AppManager();
    private Stack<Activity> mActivityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return sAppManager;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }
}
