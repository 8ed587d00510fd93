/*
 * Holds a Dialog and closes it on request, but only while it is showing.
 */
package com.galmeto.live.room.dialog

import android.app.Dialog

/** The host's dialog shown over the prepare screen while a step of starting the live is taken elsewhere. */
class LiverDialog(private val dialog: Dialog) {
    fun hideDialog() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
