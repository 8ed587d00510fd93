/*
 * Plays one item at a time. play sets current, shows the text, slides it left over DURATION, and
 * posts a finish step for the same moment. The finish step clears the band and asks the bound
 * queue for more, while stop cancels both without asking. isPlaying is simply current being set,
 * and BannerQueue reads it to pick a free band. Subclasses supply only the text and may restyle
 * textView.
 */
package com.galmeto.danmaku.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.galmeto.danmaku.manager.BannerQueue

/**
 * A band that slides one item's text across itself from the right edge to off the left edge,
 * then hides and asks its manager for the next item.
 */
abstract class BannerView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    protected val textView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 14f
        maxLines = 1
        gravity = Gravity.CENTER_VERTICAL
        setPadding(24, 6, 24, 6)
    }
    private var manager: BannerQueue<T>? = null
    private var animator: ObjectAnimator? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main thread after DURATION, separately from the animator.
     */
    private val finish = Runnable {
        clear()
        manager?.playNext()
    }
    /** The item on show, null when the band is free. */
    var current: T? = null
        private set

    init {
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
        visibility = View.INVISIBLE
    }

    fun bindManager(manager: BannerQueue<T>) {
        this.manager = manager
    }

    protected abstract fun textOf(item: T): CharSequence?

    fun isPlaying() = current != null

    fun play(item: T) {
        current = item
        textView.text = textOf(item)
        visibility = View.VISIBLE
        // The text starts just past the right edge. If the band has no width yet, the screen width
        // is used.
        val from = (if (width > 0) width else resources.displayMetrics.widthPixels).toFloat()
        // Measuring with unspecified specs gives the text's full width, so the slide ends once the
        // last character is off the left edge. For example, a 1080 px band and 400 px of text
        // slide from 1080 to -400.
        textView.measure(0, 0)
        animator = ObjectAnimator.ofFloat(textView, "translationX", from, -textView.measuredWidth.toFloat()).apply {
            duration = DURATION
            interpolator = LinearInterpolator()
            start()
        }
        mainHandler.postDelayed(finish, DURATION)
    }

    /** Stops the item on show without asking for the next one. */
    fun stop() {
        mainHandler.removeCallbacks(finish)
        animator?.cancel()
        animator = null
        clear()
    }

    fun clear() {
        current = null
        textView.text = null
        visibility = View.INVISIBLE
    }

    companion object {
        const val DURATION = 6000L
    }
}
