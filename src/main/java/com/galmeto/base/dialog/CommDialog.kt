/*
 * Shows a two-button AlertDialog through methods named CommDialog. Both forms go through show,
 * which colours the whole message and wires OK and Cancel to the callback. The fuller form then
 * adjusts the dialog after it is shown, which is why the shown dialog is kept in the dialog field.
 */
package com.galmeto.base.dialog

import android.app.Activity
import android.app.AlertDialog
import androidx.core.content.ContextCompat

/** A confirm/cancel prompt over an activity, its text in the given colour. */
class CommDialog {
    private var dialog: AlertDialog? = null

    @Suppress("FunctionName")
    fun CommDialog(activity: Activity?, content: String?, colorRes: Int, callback: Callback) = show(activity, null, content, colorRes, callback)

    /** The title goes in before the dialog shows, since a dialog shown without one keeps no room for it. */
    private fun show(activity: Activity?, title: String?, content: String?, colorRes: Int, callback: Callback) {
        // A missing or finishing activity shows nothing and calls no callback.
        if (activity == null || activity.isFinishing) return
        val text = android.text.SpannableString(content ?: "")
        // The colour span covers the whole text; null content gives an empty message.
        text.setSpan(android.text.style.ForegroundColorSpan(ContextCompat.getColor(activity, colorRes)), 0, text.length, 0)
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback.onOK() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.onCancel() }
            .show()
    }

    /** The same prompt with a title and the buttons' own words. */
    @Suppress("FunctionName")
    fun CommDialog(activity: Activity?, title: String?, content: String?, cancelable: Boolean, colorRes: Int, ok: String?, cancel: String?, callback: Callback) {
        show(activity, title, content, colorRes, callback)
        dialog?.setCancelable(cancelable)
        // The button text is changed only after show, because AlertDialog creates its buttons at
        // that point.
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.text = ok
        dialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.text = cancel
    }

    interface Callback {
        fun onOK()
        fun onCancel()
    }
}
