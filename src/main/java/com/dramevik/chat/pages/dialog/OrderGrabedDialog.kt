/*
 * Shows a dialog telling the user an order was grabbed. show fills in the avatar, a title holding
 * the nickname and a line of tags, then opens the dialog. The view button closes it and calls the
 * listener set by setOnViewListener.
 */
package com.dramevik.chat.pages.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.utils.Gilde.GlideHelper
import org.json.JSONArray

/** "An anchor grabbed your order": the anchor's picture, name and tags, and a way to the order list. */
class OrderGrabedDialog(context: Context) : Dialog(context) {
    fun interface OnViewListener {
        fun onView()
    }

    private var listener: OnViewListener? = null

    init {
        setContentView(R.layout.dialog_order_grabed)
        // The dialog closes before the listener runs. With no listener set, the button only closes
        // it.
        findViewById<TextView>(R.id.btnGrabedView).setOnClickListener {
            dismiss()
            listener?.onView()
        }
    }

    fun setOnViewListener(listener: OnViewListener) {
        this.listener = listener
    }

    /** BaseActivity hands on the grab message's avatar, nickname and tags in this order. */
    fun show(avatar: String?, nickname: String?, tags: JSONArray?) {
        GlideHelper.loadAvatar(findViewById<ImageView>(R.id.ivGrabedAvatar), avatar)
        findViewById<TextView>(R.id.tvGrabedTitle).text = context.getString(R.string.order_grabed_title, nickname ?: "")
        // Null tags give no words and an empty line, while ["a","b"] gives "a b".
        val words = (0 until (tags?.length() ?: 0)).map { tags!!.optString(it) }
        findViewById<TextView>(R.id.tvGrabedTags).text = words.joinToString(" ")
        show()
    }
}
