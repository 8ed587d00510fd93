package com.galmeto.base.utils

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.GoogleApiAvailability

/** Which third-party logins this device offers: an app's package installed, or Google Play services for "google". */
object LoginThirdManager {

    @JvmStatic
    fun isInstall(context: Context, key: String): Boolean {
        if (key == "google") return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0
        return try {
            context.packageManager.getPackageInfo(key, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
