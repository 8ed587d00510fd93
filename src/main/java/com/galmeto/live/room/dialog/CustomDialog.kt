/*
 * Inflates a fixed tip layout once and keeps its views in fields; setTitle, setContent and
 * setClickListener only forward to the longer-named setters. setCancelable(false) blocks back
 * press and outside touch, so a button is the only way to close it.
 */
package com.galmeto.live.room.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galmeto.live.R

/**
 * The room's prompt: a title, a message, a confirm button and (unless showSingleButton) a cancel
 * button; either button closes it and tells the listener.
 */
open class CustomDialog(context: Context) : Dialog(context) {
    private val titleView: TextView
    private val messageView: TextView
    private val cancelButton: Button
    private val confirmButton: Button
    /**
     * Null until set, in which case the buttons only close the dialog.
     */
    private var listener: OnClickListener? = null

    init {
        setContentView(R.layout.dialog_common_tip)
        titleView = findViewById(R.id.tvTitle)
        messageView = findViewById(R.id.secret_pwd)
        cancelButton = findViewById(R.id.btnCancel)
        confirmButton = findViewById(R.id.btnConfirm)
        setCancelable(false)
        cancelButton.setOnClickListener {
            // Closes before telling the listener, so a listener that opens the dialog again
            // through showDialog finds it closed.
            dismiss()
            listener?.onCancel()
        }
        confirmButton.setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
    }

    fun setTitleText(title: String?) {
        titleView.text = title
        // A null or empty title hides the row instead of leaving a blank gap.
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Overriding the platform setTitle sends it to the same view and hiding rule.
     */
    override fun setTitle(title: CharSequence?) = setTitleText(title?.toString())

    fun setMessageText(message: String?) {
        messageView.text = message
    }

    fun setContent(content: String?) = setMessageText(content)

    fun setConfirmText(text: String?) {
        confirmButton.text = text
    }

    fun showTwoButtons() {
        cancelButton.visibility = View.VISIBLE
    }

    fun showSingleButton() {
        cancelButton.visibility = View.GONE
    }

    fun setOnButtonClickListener(listener: OnClickListener?) {
        this.listener = listener
    }

    fun setClickListener(listener: OnClickListener?) = setOnButtonClickListener(listener)

    fun showDialog() {
        // Repeated calls show the dialog only once.
        if (!isShowing) show()
    }

    interface OnClickListener {
        fun onConfirm()
        fun onCancel()
    }
}
