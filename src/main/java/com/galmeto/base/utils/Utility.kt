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
}
