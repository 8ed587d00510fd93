/*
 * A single app-wide slot, null until setSessionEventListener fills it. Only that method writes it,
 * and a later call replaces the earlier listener.
 */
package com.galmeto.im

/** Holds the app's handlers of chat screen events. */
object IMUIKit {
    var sessionEventListener: SessionEventListener? = null
        private set

    @JvmStatic
    fun setSessionEventListener(listener: SessionEventListener) {
        sessionEventListener = listener
    }
}
