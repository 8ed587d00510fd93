/*
 * Runs the app-wide setup in attachBaseContext and onCreate. Some of it runs in every process of
 * the app, and the SDKs only in the main one.
 */
package com.galmeto.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.share.ShareConfig;
import com.quararen.share.UShare;
import com.quararen.ut.AppCache;
import com.quararen.ut.helper.ActivityManager;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The app's Application: keeps the app for AppCache, restores the signed-in user, sets up routing
 * and sharing, and lets the app start its SDKs in its main process only.
 */
public abstract class BaseApplication extends Application {
    /**
     * Set in attachBaseContext, the earliest point of the app's lifecycle.
     */
    public static BaseApplication instance;
    /** The app's id in the maker's back end, from getAppId(). */
    public static int appId;
    /** When the app started, in milliseconds. */
    public static long watchTime;

    public static BaseApplication getInstance() {
        return instance;
    }

    public abstract int getAppId();

    public abstract void initSDKOnMainProcess();

    public abstract ShareConfig newShareConfig();

    public abstract String getChanic();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        // Runs before onCreate, so any code in onCreate can use AppCache.
        AppCache.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so code without a context can read it.
        appId = getAppId();
        watchTime = System.currentTimeMillis();
        // A request whose error nobody handles is logged, not thrown at the app.
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        // The user is restored before routing and sharing are set up.
        UserInfoManager.INSTANCE.init();
        ARouter.init(this);
        ActivityManager.getInstance().init(this);
        UShare.init(this, newShareConfig());
        // Android runs onCreate in every process of the app; only the process named after the
        // package starts the SDKs.
        if (isMainProcess()) {
            initSDKOnMainProcess();
        }
    }

    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A missing process list counts as the main process.
        if (am.getRunningAppProcesses() != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) return getPackageName().equals(info.processName);
            }
        }
        // A process that is not found in the list is also treated as the main one.
        return true;
    }
}
