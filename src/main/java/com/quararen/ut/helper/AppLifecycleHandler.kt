/*
 * Tracks the app's activities through lifecycle callbacks once init registers the single shared
 * instance with the Application; the list follows create and destroy, the counter follows start
 * and stop.
 */
package com.quararen.ut.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the app's live activities, oldest first, and whether one of them is started (the app is in front). */
class AppLifecycleHandler private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()
    /**
     * Activities started but not yet stopped; when one activity opens another, the new one starts
     * before the old one stops, so the count goes 1, 2, 1 and never touches 0.
     */
    private var started = 0

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun getActivities(): List<Activity> = activities.toList()

    fun isForeground(): Boolean = started > 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        started--
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = AppLifecycleHandler()

        @JvmStatic
        fun getInstance() = instance
    }
}
