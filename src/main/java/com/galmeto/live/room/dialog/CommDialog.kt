/*
 * Wraps a platform AlertDialog whose whole message is tinted with one colour resource; showDialog
 * and dismissDialog only forward to show and dismiss. Each show builds a new dialog and overwrites
 * the stored one, so dismiss closes only the latest.
 */
package com.galmeto.live.room.dialog

import android.app.Activity
import android.app.AlertDialog
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat

/** The room's confirm/cancel prompt: a title, a message in the given colour, and two buttons. */
class CommDialog {
    private var dialog: AlertDialog? = null

    fun show(
        activity: Activity?, title: String?, content: String?, cancelable: Boolean, colorRes: Int,
        okText: String?, cancelText: String?, callback: Callback?
    ) {
        // A missing or finishing activity gets no dialog, and the stored one is kept.
        if (activity == null || activity.isFinishing) return
        val text = SpannableString(content ?: "")
        // The span runs from 0 to the text's length, so the whole message takes the colour.
        text.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, colorRes)), 0, text.length, 0)
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setCancelable(cancelable)
            .setPositiveButton(okText) { _, _ -> callback?.onOK() }
            .setNegativeButton(cancelText) { _, _ -> callback?.onCancel() }
            .show()
    }

    fun showDialog(
        activity: Activity?, title: String?, content: String?, cancelable: Boolean, colorRes: Int,
        okText: String?, cancelText: String?, callback: Callback?
    ) = show(activity, title, content, cancelable, colorRes, okText, cancelText, callback)

    fun dismiss() {
        dialog?.dismiss()
    }

    fun dismissDialog() = dismiss()

    interface Callback {
        fun onOK()
        fun onCancel()
    }
}
