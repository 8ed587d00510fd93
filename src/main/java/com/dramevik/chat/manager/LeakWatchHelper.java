/*
 * Installs LeakCanary leak detection when install is called and keeps the returned RefWatcher in
 * the lazily created singleton.
 */
package com.dramevik.chat.manager;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * 开启内存泄漏监控
 */
public class LeakWatchHelper {

    private static LeakWatchHelper instance;
    private RefWatcher refWatcher = null;

    private LeakWatchHelper() {

    }

    public static LeakWatchHelper getInstance() {
        if (instance == null) {
            instance = new LeakWatchHelper();
        }
        return instance;
    }

    public void install(Application application) {
        // 分析进程中不安装
        if (LeakCanary.isInAnalyzerProcess(application)) {
            return;
        }
        // LeakCanary.install returns the watcher that tracks objects which are expected to be
        // freed.
        refWatcher = LeakCanary.install(application);
    }
}
