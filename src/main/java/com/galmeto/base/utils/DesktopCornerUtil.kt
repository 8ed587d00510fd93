/*
 * Keeps the package, launcher activity and application context given once to init, and sends them
 * with each badge count in a broadcast. Calling setBadgeNumber before init does nothing, because
 * context is still null.
 */
package com.galmeto.base.utils

import android.content.Context
import android.content.Intent

/** Shows the unread count on the launcher icon through the launchers' badge broadcast. */
object DesktopCornerUtil {
    private var packageName = ""
    private var launcherClass = ""
    private var context: Context? = null

    @JvmStatic
    fun init(packageName: String, launcherClass: String, context: Context) {
        this.packageName = packageName
        this.launcherClass = launcherClass
        // The application context is kept so that holding it does not pin an activity in memory.
        this.context = context.applicationContext
    }

    @JvmStatic
    fun setBadgeNumber(count: Int) {
        context?.sendBroadcast(
            Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", count)
                .putExtra("badge_count_package_name", packageName)
                .putExtra("badge_count_class_name", launcherClass)
        )
    }
}
