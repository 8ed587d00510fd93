/*
 * Tells whether a third-party login can be offered. It looks up an installed package, or checks
 * Google Play services for the key "google". It also opens the Play store page for an app that is
 * missing.
 */
package com.galmeto.base.utils

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.GoogleApiAvailability

/** Which third-party logins this device offers: an app's package installed, or Google Play services for "google". */
object LoginThirdManager {

    @JvmStatic
    fun isInstall(context: Context, key: String): Boolean {
        // Zero is ConnectionResult.SUCCESS. Any other status, such as services missing or needing
        // an update, counts as not installed.
        if (key == "google") return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0
        return try {
            // Any other key is taken as a package name, and the lookup throws when that package is
            // absent.
            context.packageManager.getPackageInfo(key, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Opens the app's page in the Google Play store (the Play web page when no store app is there). */
    @JvmStatic
    fun startToGooglePlay(context: Context, packageName: String) {
        // NEW_TASK lets a context that is not an activity start this intent. If neither the market
        // link nor the web page has a handler, startActivity throws.
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=$packageName"))
            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) == null) {
            intent.data = android.net.Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        }
        context.startActivity(intent)
    }
}
