/*
 * Decides on each ACTION_DOWN whether the gesture belongs to eventView and keeps that choice until
 * the next down, so a drag that leaves the small window still moves it. Events for eventView are
 * copied, shifted into its coordinates and recycled after dispatch.
 */
package com.dramevik.chat.pages.call.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * The call room's pager over the two videos. A touch that starts on the small floating video goes
 * to that video (to drag or tap it), the rest to the pages.
 */
class VideoChatViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var eventView: View? = null
    private var toEventView = false

    fun setEventView(view: View) {
        eventView = view
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val target = eventView
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            toEventView = target != null && target.visibility == View.VISIBLE && hit(target, ev)
        }
        if (toEventView && target != null) {
            val event = MotionEvent.obtain(ev)
            // With the pager at left 0 and the view at left 700 with translationX -100, a touch at
            // x 650 reaches the view at x 50.
            event.offsetLocation(-(target.left + target.translationX - left), -(target.top + target.translationY - top))
            val handled = target.dispatchTouchEvent(event)
            event.recycle()
            return handled
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun hit(view: View, ev: MotionEvent): Boolean {
        // The floating video is a sibling of the pager; both fill the same parent.
        val x = ev.x + left - view.translationX
        val y = ev.y + top - view.translationY
        // A view as large as the pager in both directions is the full-screen video, which the
        // pages handle.
        return x >= view.left && x < view.right && y >= view.top && y < view.bottom &&
                (view.width < width || view.height < height)
    }
}
