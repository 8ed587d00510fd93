/*
 * A single runnable on the main looper moves the pager on and posts itself again every seconds
 * seconds. startPlay restarts that loop, and detaching from the window stops it.
 */
package com.galmeto.live.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** A pager that moves on to its next page (round) every few seconds once startPlay is called with auto play on. */
class CarouselViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private val handler = Handler(Looper.getMainLooper())
    private var autoPlay = false
    private var seconds = 3
    private val next = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            // Wraps round: with 3 pages, page 2 goes to 0; with 0 or 1 pages it only waits again.
            if (count > 1) setCurrentItem((currentItem + 1) % count, true)
            handler.postDelayed(this, seconds * 1000L)
        }
    }

    /** Seconds between two pages. */
    fun setScrollDuration(seconds: Int) {
        this.seconds = seconds
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun startPlay() {
        // Removing first keeps repeated calls from running two loops; a new interval takes effect
        // from the next post.
        handler.removeCallbacks(next)
        if (autoPlay) handler.postDelayed(next, seconds * 1000L)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
