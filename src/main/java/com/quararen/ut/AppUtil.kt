/*
 * App-level helpers: the version code from the package manager, the system settings page of this
 * package, and hiding the soft keyboard of an activity's focused view before clearing that focus.
 */
package com.quararen.ut

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

object AppUtil {

    /** The app's version code from its package info. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun e(context: Context): Int = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /** Opens the system's settings page of this app, where its permissions are granted. */
    @JvmStatic
    fun c(context: Context?) {
        // A null context does nothing.
        context ?: return
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the Application, start the
        // settings screen.
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Lets a finishing activity go: the soft keyboard, which holds the focused view of the
     * window it serves, is closed and the focus cleared.
     */
    @JvmStatic
    fun releaseActivity(activity: Activity) {
        // Without a focused view there is no window token to hide the keyboard for, so nothing
        // happens.
        val focus = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focus.windowToken, 0)
        focus.clearFocus()
    }
}
