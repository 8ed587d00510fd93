/*
 * Keeps a process-wide list of live activities, updated by Application lifecycle callbacks once
 * init registers the singleton. Each activity is appended when created and removed when destroyed,
 * so the list is in creation order. The finish helpers only call finish(); entries leave the list
 * later, in onActivityDestroyed. currentActivity and getActivity return the newest matching entry.
 */
package com.quararen.ut.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the app's open activities, oldest first. */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    /**
     * Call from the Application before any activity starts; activities created earlier are never
     * recorded.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun finishAll() {
        // Loops over a copy, so a change to the list while finishing does not disturb the loop.
        activities.toList().forEach { it.finish() }
    }

    /** The newest open activity. */
    fun currentActivity(): Activity? = activities.lastOrNull()

    /** Finishes the newest open activity. */
    fun finishCurrentActivity() {
        currentActivity()?.finish()
    }

    /** Finishes every open activity that is not a cls. */
    fun finishOthers(cls: Class<out Activity>) {
        // Classes must match exactly, so an instance of a subclass of cls is finished too.
        activities.filter { it.javaClass != cls }.forEach { it.finish() }
    }

    /** Back on a root screen leaves the app: every open activity is finished. */
    fun onBackPressed() = finishAll()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Appending on creation keeps the newest activity at the end, where currentActivity looks.
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Removes the destroyed activity so the list drops references to finished activities.
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityManager()

        @JvmStatic
        fun getInstance() = instance

        /** The open activity of class cls, if any. */
        @JvmStatic
        fun getActivity(cls: Class<out Activity>): Activity? = instance.activities.lastOrNull { it.javaClass == cls }
    }
}
