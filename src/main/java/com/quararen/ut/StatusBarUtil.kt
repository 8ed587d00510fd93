/*
 * Sets the status bar icon shade through the decor view's system UI flags, and reads the status
 * bar height from the platform dimension resource.
 */
package com.quararen.ut

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View

object StatusBarUtil {

    /** dark: dark status bar icons (for a light background); the other system UI flags are kept. */
    @JvmStatic
    fun setStatusBarMode(activity: Activity, dark: Boolean) {
        // The light status bar flag exists from API 23; below it the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        // Only that bit is set or cleared, through or and and-inv, so every other flag stays as it
        // was.
        decor.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** The status bar height in pixels, 0 without a context or when the system does not say. */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        // getIdentifier returns 0 when the resource does not exist, which is why id > 0 is tested.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
