/*
 * Keeps a static stack of live BaseActivity instances in creation order, so the app can find the
 * newest one or close them in bulk. BaseActivity pushes itself in onCreate and pops itself in
 * onDestroy, while finishAll and finishOthers finish activities and drop them from the stack.
 */
package com.dramevik.chat.application;

import android.app.Activity;

import com.dramevik.chat.base.act.BaseActivity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

    private static AppManager instance;
    /**
     * Created lazily by the first pushActivity; popActivity, finishAll and finishOthers expect it
     * to exist already.
     */
    private static Stack<BaseActivity> activityStack;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     *
     * @param activity
     */
    public void pushActivity(BaseActivity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * 移除活动
     *
     * @param activity
     */
    public void popActivity(BaseActivity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        // Finishes the activities bottom to top and then clears the stack, so their later
        // onDestroy pops find nothing left to remove.
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 结束除指定类型以外的所有Activity
     *
     * @param cls
     */
    public void finishOthers(Class<?> cls) {
        // The iterator allows removal while looping. Classes are compared by their string form, so
        // only instances of exactly cls survive, not subclasses of it.
        Iterator<BaseActivity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (!(String.valueOf(activity.getClass()).equals(String.valueOf(cls)))) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    /**
     * 获取当前Activity
     */
    public BaseActivity getCurrentActivity() {
        if (activityStack == null || activityStack.size() == 0) {
            return null;
        }
        // The last element is the most recently pushed activity still on the stack, which is not
        // necessarily the one in front.
        BaseActivity activity = activityStack.lastElement();
        return activity;
    }
}
