/*
 * A floating bar drawn over other apps that shows one line of text. It starts with a running
 * notice, which each message passed in replaces. Touches move the window by changing the layout
 * params given through setParams and asking the window manager to apply them. A touch that never
 * moves past the touch slop counts as a tap and opens the app's launch activity. Without params,
 * touches get the default handling and the window cannot be dragged.
 */
package com.dramevik.chat.manager.remote

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.manager.im.Message

/**
 * The floating window shown over other apps while a call goes on in the background: a bar with
 * the latest message. It can be dragged; a tap brings the app back.
 */
class RoomWindowView(context: Context) : FrameLayout(context) {

    companion object {
        /** A quarter down the screen. */
        fun getDefaultY(): Int = Resources.getSystem().displayMetrics.heightPixels / 4
    }

    private val textView = TextView(context)
    /**
     * The same params object the window was added with; moves change its x and y in place.
     */
    private var params: WindowManager.LayoutParams? = null
    /**
     * How far a finger must move before a touch counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * The window position at touch-down; each move sets the position to this start plus the
     * finger's offset.
     */
    private var startX = 0
    private var startY = 0
    private var dragged = false

    init {
        id = R.id.room_window_view
        setBackgroundColor(Color.parseColor("#CC222222"))
        textView.id = R.id.tv_room_window_message
        textView.setTextColor(Color.WHITE)
        textView.gravity = Gravity.CENTER_VERTICAL
        // The padding is 24 raw pixels, not dp.
        textView.setPadding(24, 0, 24, 0)
        textView.setSingleLine()
        textView.setText(R.string.app_is_running)
        // The text fills the bar's height and is centred vertically in it.
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setParams(params: WindowManager.LayoutParams?) {
        this.params = params
    }

    fun showMessage(msg: String?) {
        // Null or empty text keeps the current line.
        if (!msg.isNullOrEmpty()) textView.text = msg
    }

    fun showMessage(msg: Message) {
        // Falls back to the user id when there is no nickname.
        val name = msg.nickName ?: msg.userId
        showMessage("$name: ${msg.summary}")
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val p = params ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because the view itself moves under the finger,
                // which would shift view-relative ones.
                downX = event.rawX
                downY = event.rawY
                startX = p.x
                startY = p.y
                dragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                // With a slop of 8, a move of 5 pixels does nothing and a move of 10 starts the
                // drag; once dragging, every later move follows the finger.
                if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragged = true
                    p.x = startX + dx.toInt()
                    p.y = startY + dy.toInt()
                    // A detached view has no window to update.
                    if (isAttachedToWindow) {
                        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(this, p)
                    }
                }
            }
            // Releasing after a drag does nothing, and a cancelled gesture neither moves the
            // window nor opens the app.
            MotionEvent.ACTION_UP -> if (!dragged) openApp()
        }
        // Every event is consumed so that the move and up events keep coming.
        return true
    }

    private fun openApp() {
        // Without a launch intent, nothing happens.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // NEW_TASK is needed because this view's context need not be an activity; with it, an
        // existing app task is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        context.startActivity(intent)
    }
}
