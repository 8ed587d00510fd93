/*
 * Keeps at most one plain Dialog with a spinner, shared by the whole app through getInstance.
 * Showing always cancels the previous dialog first, and cancelLoadingDialog dismisses it and drops
 * it. Until then the dialog holds the activity it was shown over.
 */
package com.galmeto.base.widget

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** The one loading dialog: a spinner with an optional message over the given activity. */
class LoadingDialog private constructor() {
    private var dialog: Dialog? = null

    @JvmOverloads
    fun showLoadingDialog(activity: Activity?, msg: String? = null) {
        // A null or finishing activity shows nothing, and any earlier dialog is left as it was.
        if (activity == null || activity.isFinishing) return
        cancelLoadingDialog()
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(activity))
            if (!msg.isNullOrEmpty()) addView(TextView(activity).apply { text = msg })
        }
        dialog = Dialog(activity).apply {
            setContentView(content)
            // Back does not close it; only cancelLoadingDialog does.
            setCancelable(false)
            show()
        }
    }

    fun cancelLoadingDialog() {
        // Errors from dismiss are swallowed and the field is cleared anyway, so a second cancel
        // does nothing.
        dialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        dialog = null
    }

    companion object {
        private val instance = LoadingDialog()

        @JvmStatic
        fun getInstance() = instance
    }
}
