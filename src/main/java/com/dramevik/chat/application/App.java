/*
 * Sets the static context and instance in attachBaseContext, before onCreate, so they are ready
 * for the code that runs next. onCreate then builds the camera folder path, starts the activity
 * tracker, the router and the lifecycle handler, and hands the rest of start-up to
 * AppInterfaceImpl. It also counts started and stopped activities to tell the foreground from the
 * background. Screens read the static fields directly, so these must be set before any screen
 * opens.
 */
package com.dramevik.chat.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dramevik.chat.model.GiftModel2;
import com.quararen.ut.AppCache;
import com.quararen.ut.helper.ActivityManager;
import com.quararen.ut.helper.AppLifecycleHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat program's Application: runs its start-up through AppInterfaceImpl and holds the
 * globals its screens read (context, screen metrics, status-bar height, the camera folder).
 */
public class App extends Application {
    /**
     * Set in attachBaseContext, so getInstance returns null only before the Application has been
     * attached.
     */
    private static App instance;
    /**
     * The Application itself, which lives as long as the process, so holding it statically keeps
     * no activity alive.
     */
    public static Context context;
    public static DisplayMetrics screenDpx;
    public static int statusBarHeight;
    /** Where photos and voice recordings are kept; created at start. */
    public static String FILEPATH_CAMERA;
    public static boolean isDebug;
    public static boolean isPreRelease;
    /** The gift list and the multi-send counts last fetched by the gift panel. */
    public static List<GiftModel2.DataBean.GrabsBean> giftModels = new ArrayList<>();
    public static List<String> multiLick = new ArrayList<>();
    /** Activities started and not yet stopped: above 0 while the app is in the foreground. */
    public int mActivityCount;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both statics are set before AppCache.init, so anything that reads them from here on
        // finds them set.
        instance = this;
        context = this;
        AppCache.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An app-specific folder on external storage; only the path is built here, and
        // createDirectories below makes the folder.
        FILEPATH_CAMERA = getExternalFilesDir(null) + File.separator + "camera";
        ActivityManager.getInstance().init(this);
        // the live program's wallet, which the chat program shares, opens its pages by route
        ARouter.init(this);
        AppLifecycleHandler.getInstance().init(this);
        // The three calls above run before initApp, so its start-up code finds the activity
        // manager, the router and the lifecycle handler already initialised.
        AppInterface appInterface = new AppInterfaceImpl();
        appInterface.initApp(this);
        // The camera folder is the only one asked for here.
        appInterface.createDirectories(Collections.singletonList(FILEPATH_CAMERA));
        // Each start adds one and each stop takes one away. Opening A gives 1, opening B over it
        // gives 2, and when A then stops the count is 1. The app is in the foreground while the
        // count stays above 0.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
