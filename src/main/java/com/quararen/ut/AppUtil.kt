package com.quararen.ut

import android.content.Context

object AppUtil {

    /** The app's version code from its package info. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun e(context: Context): Int = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
