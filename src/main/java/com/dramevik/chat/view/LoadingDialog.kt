/*
 * One shared wrapper around the base widget's singleton dialog that remembers whether it is up.
 * Both name pairs (show/dismiss and showLoadingDialog/cancelLoadingDialog) go through the same two
 * calls.
 */
package com.dramevik.chat.view

import android.app.Activity

/** The chat program's loading dialog: the live program's one (com.galmeto.base.widget) under the names its callers use. */
class LoadingDialog private constructor() {
    private val dialog = com.galmeto.base.widget.LoadingDialog.getInstance()

    /** Whether the dialog is up (shown and not yet dismissed). */
    var showing = false
        private set

    @JvmOverloads
    fun showLoadingDialog(activity: Activity?, msg: String? = null) {
        dialog.showLoadingDialog(activity, msg)
        // The request is always passed on, but the dialog counts as showing only for a live
        // activity; a null or finishing activity leaves it false.
        showing = activity != null && !activity.isFinishing
    }

    fun show(activity: Activity?) = showLoadingDialog(activity)

    fun cancelLoadingDialog() {
        dialog.cancelLoadingDialog()
        // Cancelling always clears the flag, even if nothing was showing.
        showing = false
    }

    fun dismiss() = cancelLoadingDialog()

    companion object {
        // The private constructor and this eager instance make one wrapper per process.
        private val instance = LoadingDialog()

        @JvmStatic
        fun getInstance() = instance
    }
}
