package com.quararen.ut

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object AppUtil {

    /** The app's version code from its package info. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun e(context: Context): Int = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /** Opens the system's settings page of this app, where its permissions are granted. */
    @JvmStatic
    fun c(context: Context?) {
        context ?: return
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
