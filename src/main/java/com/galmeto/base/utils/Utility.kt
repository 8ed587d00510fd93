/*
 * Gathers small app-wide helpers: a global click throttle, number and time formatting for display,
 * network and keyboard checks, and device and app version facts read from Build, Settings and the
 * package manager. Only canClick keeps state, in lastClickTime, which every caller in the process
 * shares.
 */
package com.galmeto.base.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.os.SystemClock
import com.quararen.ut.AppCache
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object Utility {
    /**
     * Zero means no click has passed yet, so the first click always goes through.
     */
    private var lastClickTime = 0L

    /**
     * True when a click may go ahead, i.e. it is not a repeat within 500 ms of the last click let
     * through; callers act only on true.
     */
    @JvmStatic
    fun canClick(): Boolean {
        // elapsedRealtime keeps running through sleep and ignores wall-clock changes, so changing
        // the time can neither unlock nor block clicks.
        val now = SystemClock.elapsedRealtime()
        // Rejected clicks do not move the window. Clicks at 1000, 1300 and 1600 ms pass, fail and
        // pass; the last is 600 ms after the one at 1000.
        if (lastClickTime != 0L && now - lastClickTime < 500) return false
        lastClickTime = now
        return true
    }

    /** Seconds as mm:ss, or HH:mm:ss from an hour up. */
    @JvmStatic
    fun secToTime2(seconds: Long): String = if (seconds >= 3600)
        /**
         * 3725 seconds gives 01:02:05; below an hour, 3599 gives 59:59.
         */
        String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    else String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)

    /** The message of a failed request to show the user; a blank message shows as a general failure. */
    @JvmStatic
    fun getErrMsg(message: String?): String = if (message.isNullOrBlank()) "網絡異常，請稍後重試" else message

    /** Whether this build is the Google Play one, from the manifest's channel. */
    @JvmStatic
    fun isGooglePackage(): Boolean = ChannelUtil.getChannel(AppCache.getContext()).contains("google", true)

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // A network that is still connecting counts as not connected, and a null context gives
        // false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** A count for display: as is below 10000, else in 万 (1.5万) or 亿 with one decimal. */
    @JvmStatic
    fun numformat(num: Float): String = when {
        // Locale.US keeps the decimal point a dot. 15000 gives 1.5万 and 123456789 gives 1.2亿,
        // while 9999.9 stays 9999 because toLong truncates.
        num >= 100000000f -> String.format(Locale.US, "%.1f亿", num / 100000000f)
        num >= 10000f -> String.format(Locale.US, "%.1f万", num / 10000f)
        else -> num.toLong().toString()
    }

    /** A time in seconds as a list shows it: the hour today, the day this year, else the date. */
    @JvmStatic
    fun formatTime(seconds: Long): String {
        // The input is in seconds, so it is scaled to milliseconds. Any date in another year shows
        // only its date.
        val then = Calendar.getInstance().apply { timeInMillis = seconds * 1000 }
        val now = Calendar.getInstance()
        val pattern = when {
            then.get(Calendar.YEAR) != now.get(Calendar.YEAR) -> "yyyy-MM-dd"
            then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) -> "MM-dd"
            else -> "HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.US).format(Date(then.timeInMillis))
    }

    @JvmStatic
    fun isValidActivity(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed

    /**
     * When ANDROID_ID reads as null, an empty string is returned.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    @JvmStatic
    fun getSystemVersion(): String = Build.VERSION.RELEASE ?: ""

    /**
     * Returns the same value as getSystemVersion.
     */
    @JvmStatic
    fun getOsVersion(): String = getSystemVersion()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Reads the older int versionCode of the installed package.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context): Int = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    @JvmStatic
    fun getVersionName(context: Context): String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * Uses the view's window token, so the view must be attached to a window; a null context does
     * nothing.
     */
    @JvmStatic
    fun hideKeyboard(view: View, context: Context?) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View, context: Context?) {
        // Focus is taken first, since the input method opens for the focused view.
        view.requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
