/*
 * One timestamp for the whole process, so every caller shares a single one-second window.
 */
package com.quararen.ut

import android.os.SystemClock

object ClickUtil {
    private const val DELAY_MS = 1000L
    private var lastClickTime = 0L

    /** True when a click may go ahead: no click was let through in the last second. */
    @JvmStatic
    fun clickDelay(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Refused clicks leave the timestamp unchanged; 999 ms after an accepted click is refused,
        // and 1000 ms is accepted.
        if (lastClickTime != 0L && now - lastClickTime < DELAY_MS) return false
        lastClickTime = now
        return true
    }
}
