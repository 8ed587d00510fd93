/*
 * Wraps an AlertDialog.Builder that is set up once in the constructor; each call to show builds
 * and displays a new dialog from it. The confirm button is always there, and the cancel button
 * only closes the dialog. A non-empty website adds a button that opens the in-app web route with
 * the URL and the title.
 */
package com.galmeto.base.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.R
import com.galmeto.base.bean.WebTransportModel
import com.quararen.prouter.PRouter

/**
 * A notice with a title and a text; with a website it offers a button to that page. cancelable lets
 * back or an outside tap close it, showCancel adds a cancel button; listener hears the confirm.
 */
class HGAlertDialog(
    private val context: Context,
    title: String?,
    content: String?,
    websiteUrl: String?,
    cancelable: Boolean,
    showCancel: Boolean,
    listener: DialogInterface.OnClickListener?
) {
    private val builder = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(content)
        .setCancelable(cancelable)
        .setPositiveButton(R.string.confirm, listener)

    init {
        // A null listener means this button only closes the dialog.
        if (showCancel) builder.setNegativeButton(R.string.cancel, null)
        if (!websiteUrl.isNullOrEmpty()) {
            builder.setNeutralButton(R.string.alert_website) { _, _ ->
                val model = WebTransportModel().apply {
                    url = websiteUrl
                    this.title = title
                }
                // The model travels as a Serializable extra under the key web_url_model, so the
                // page at /web/web must read that same key.
                PRouter.navigate(context, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model))
            }
        }
    }

    fun show(): AlertDialog = builder.show()
}
