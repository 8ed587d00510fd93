/*
 * Moves the view by changing its translation, measured from where the finger went down, so the
 * layout position never changes and repeated drags add up. Events are left to the view until the
 * finger passes the slop, and after a drag the up is consumed so the view's click does not fire.
 */
package com.dramevik.chat.pages.call.room.video.asb

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * Lets the small video window be dragged inside its parent. A touch that does not move past the
 * touch slop stays a click.
 */
class DragViewOnTouchListener(activity: Activity) : View.OnTouchListener {

    private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragging = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val parent = v.parent as? View ?: return false
        // The full-screen window is not dragged.
        if (v.width >= parent.width && v.height >= parent.height) return false
        when (event.actionMasked) {
            // The down is not consumed, so the view's own handling sees it and a tap still clicks;
            // later moves reach this listener only if the view took the down, as a clickable view
            // does.
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                startX = v.translationX
                startY = v.translationY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) return false
                // Once past the slop, the drag continues even if the finger comes back within it.
                // With a parent 1080 wide and the view at left 700 and right 1000, translationX
                // stays between -700 and 80.
                dragging = true
                // Kept inside the parent.
                v.translationX = (startX + dx).coerceIn(-v.left.toFloat(), (parent.width - v.right).toFloat())
                v.translationY = (startY + dy).coerceIn(-v.top.toFloat(), (parent.height - v.bottom).toFloat())
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    return true
                }
            }
        }
        return false
    }
}
