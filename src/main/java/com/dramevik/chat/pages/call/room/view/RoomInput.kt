/*
 * Builds its own text field and send button in code and talks to the room only through the
 * RoomEditInpetCall set by setChatView. setInputMode(TEXT) opens the bar; the send button, the
 * keyboard's send action and setInputMode(NONE) all end in close. As a LifecycleObserver, it drops
 * its references when the observed lifecycle is destroyed.
 */
package com.dramevik.chat.pages.call.room.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dramevik.chat.R

/**
 * The call room's text bar: a line to type in and a send button. Sending hands the text to the
 * room and closes the bar.
 */
class RoomInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), LifecycleObserver {

    enum class InputMode { NONE, TEXT }

    interface RoomEditInpetCall {
        fun onTextSend(text: String?)
        fun onFootHidden()
        fun onInputClosed()
    }

    private val editText = EditText(context)
    private val sendButton = Button(context)
    private var callback: RoomEditInpetCall? = null
    private var activity: Activity? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        editText.id = R.id.et_room_input
        editText.setSingleLine()
        editText.imeOptions = EditorInfo.IME_ACTION_SEND
        // Only the send action is consumed; any other editor action returns false and keeps its
        // default handling.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send()
                true
            } else false
        }
        // A width of 0 with weight 1 gives the field all the row's width that the wrapped button
        // leaves.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        sendButton.id = R.id.btn_room_send
        sendButton.setText(R.string.chat_send)
        sendButton.setOnClickListener { send() }
        addView(sendButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun init(fragmentManager: FragmentManager, activity: Activity?) {
        this.activity = activity
    }

    fun setChatView(call: RoomEditInpetCall) {
        callback = call
    }

    fun setInputMode(mode: InputMode) {
        if (mode == InputMode.TEXT) {
            // The room hides its foot bar before the keyboard is asked to show.
            callback?.onFootHidden()
            editText.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(editText, 0)
        } else {
            close()
        }
    }

    private fun send() {
        val text = editText.text.toString()
        // The field is cleared before the callback, so the room gets the text while the bar is
        // already empty; empty text is passed on as well.
        editText.setText("")
        callback?.onTextSend(text)
        close()
    }

    private fun close() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(editText.windowToken, 0)
        // Every close, whether after a send or a switch to NONE, tells the room the bar is gone.
        callback?.onInputClosed()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        callback = null
        activity = null
    }
}
