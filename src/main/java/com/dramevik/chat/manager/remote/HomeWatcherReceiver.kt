/*
 * Reacts to the system's close-dialogs broadcast. When its reason is the home key or the
 * recent-apps key, it shows the floating room window. It does nothing if the window is already up
 * or the app may not draw over other apps.
 */
package com.dramevik.chat.manager.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears the home and recent-apps keys (ACTION_CLOSE_SYSTEM_DIALOGS with their reason) while the
 * floating window service runs, and shows the floating window again when the app leaves the
 * screen.
 */
class HomeWatcherReceiver : BroadcastReceiver() {

    companion object {
        const val SYSTEM_DIALOG_REASON_KEY = "reason"
        const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or any other action is ignored.
        if (intent?.action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS) return
        // Any other reason, or no reason at all, does nothing.
        val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
        if (reason == SYSTEM_DIALOG_REASON_HOME_KEY || reason == SYSTEM_DIALOG_REASON_RECENT_APPS) {
            // The showing check keeps a second window from being added, and the permission check
            // avoids asking for an overlay that cannot be drawn.
            if (!RoomWindowManager.isShowing() && FloatPermissionManager.getInstance().hasPermission(context)) {
                RoomWindowManager.show(context)
            }
        }
    }
}
