package com.galmeto.base.utils

import android.os.SystemClock

object Utility {
    private var lastClickTime = 0L

    /**
     * True when a click may go ahead, i.e. it is not a repeat within 500 ms of the last click let
     * through; callers act only on true.
     */
    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < 500) return false
        lastClickTime = now
        return true
    }

    /** The message of a failed request to show the user; a blank message shows as a general failure. */
    @JvmStatic
    fun getErrMsg(message: String?): String = if (message.isNullOrBlank()) "網絡異常，請稍後重試" else message
}
