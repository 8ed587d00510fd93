/*
 * Makes a horizontal ViewPager act vertically. Touch coordinates are mapped across the axes before
 * the pager sees them, and a page transform undoes the sideways slide.
 */
package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A pager swiped up and down: touches are turned by 90 degrees, and each page is moved back
 * under the finger vertically. Swiping can be turned off; the listener hears when a swipe starts
 * (true) and when the pager comes to rest (false).
 */
class CustomVerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    fun interface OnScrollStateListener {
        fun onScrollState(isScroll: Boolean)
    }

    private var scrollable = true
    private var scrollStateListener: OnScrollStateListener? = null

    init {
        overScrollMode = View.OVER_SCROLL_NEVER
        // Installs the vertical transform even when no other transformer is set.
        setPageTransformer(false, null)
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                // Both dragging and settling count as scrolling.
                scrollStateListener?.onScrollState(state != SCROLL_STATE_IDLE)
            }
        })
    }

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    fun setOnScrollStateListener(listener: OnScrollStateListener) {
        scrollStateListener = listener
    }

    /** The given transformer runs after the vertical one. */
    override fun setPageTransformer(reverseDrawingOrder: Boolean, transformer: PageTransformer?) {
        // At position 0.5 on a 1000 px high page, x is shifted back by half the width and y moves
        // down 500 px; pages more than one page away get no vertical offset.
        super.setPageTransformer(reverseDrawingOrder) { page, position ->
            page.translationX = page.width * -position
            page.translationY = if (position in -1f..1f) position * page.height else 0f
            transformer?.transformPage(page, position)
        }
    }

    private fun swap(ev: MotionEvent): MotionEvent {
        // Scales each coordinate onto the other axis; on a 1080 x 1920 view, a touch at (0, 1920)
        // becomes (1080, 0).
        val x = ev.y / height * width
        val y = ev.x / width * height
        ev.setLocation(x, y)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!scrollable) return false
        val intercepted = super.onInterceptTouchEvent(swap(ev))
        // Swapping a second time restores the event for the children after the pager has looked at
        // it.
        swap(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = scrollable && super.onTouchEvent(swap(ev))
}
