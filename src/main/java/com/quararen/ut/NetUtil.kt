package com.quararen.ut

import android.content.Context
import android.net.ConnectivityManager

/** The phone's network state. */
object NetUtil {
    /** Whether the phone has a connected network. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}
