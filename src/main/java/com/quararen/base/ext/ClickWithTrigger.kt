/*
 * Debounces clicks with a timestamp kept in the listener's own closure.
 */
package com.quararen.base.ext

import android.os.SystemClock
import android.view.View

/** Runs block on a click of this view, but not again until delay ms after the last one it ran. */
fun <T : View> T.clickWithTrigger(delay: Long = 600, block: (T) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // 0 means no click yet, so the first click always runs; with delay 600, clicks at 1000 and
        // 1300 ms run only the first.
        if (last == 0L || now - last >= delay) {
            last = now
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}
