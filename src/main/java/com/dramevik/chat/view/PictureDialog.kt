/*
 * Builds its content in code: a picture with a white centred caption on top, in a frame that takes
 * the taps. Clicks on the image and text reach the frame, because neither child is made clickable.
 */
package com.dramevik.chat.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dramevik.chat.R

/** A picture that invites its viewer: a tap on it closes the dialog and runs the listener. */
class PictureDialog(context: Context) : Dialog(context) {
    /**
     * Stays null until setListeer is called; a tap then only closes the dialog.
     */
    private var listener: (() -> Unit)? = null

    init {
        val picture = FrameLayout(context).apply {
            // The image is added first, so the caption is drawn over it.
            addView(ImageView(context).apply { setImageResource(R.drawable.chatapp_invite_picture) })
            addView(TextView(context).apply {
                setText(R.string.mine_invite)
                setTextColor(Color.WHITE)
                textSize = 20f
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            setOnClickListener {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another screen is not left behind it.
                dismiss()
                listener?.invoke()
            }
        }
        setContentView(picture)
    }

    fun setListeer(listener: () -> Unit) {
        this.listener = listener
    }

    /**
     * Shows the same dialog each time; the listener set last is the one that runs.
     */
    fun showDialog() = show()
}
