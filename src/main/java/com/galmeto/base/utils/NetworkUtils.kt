/*
 * Classifies the active network into the four constants below, using the older NetworkInfo API.
 */
package com.galmeto.base.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    const val TYPE_NONE = 0
    const val TYPE_WIFI = 1
    const val TYPE_MOBILE = 2
    const val TYPE_OTHER = 3

    /** The kind of the active connection: TYPE_NONE, TYPE_WIFI, TYPE_MOBILE or TYPE_OTHER. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getAPNType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return TYPE_NONE
        val info = manager.activeNetworkInfo
        // A network that exists but is still connecting counts as TYPE_NONE.
        if (info == null || !info.isConnected) return TYPE_NONE
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> TYPE_WIFI
            // Types such as ethernet or Bluetooth fall to TYPE_OTHER.
            ConnectivityManager.TYPE_MOBILE -> TYPE_MOBILE
            else -> TYPE_OTHER
        }
    }
}
