/*
 * Keeps one 48 dp coin image that stays hidden until playFrom moves it in a straight line from a
 * start point to a target over 1200 ms and hides it again. tryPlay reports whether a flight is
 * still running.
 */
package com.galmeto.live.room.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.galmeto.live.R

/** The big coin effect of a rewarded gift: a coin that flies from where the gift showed to the gift entry. */
class Gif500CoinView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val coin = ImageView(context).apply { setImageResource(R.drawable.room_coin) }
    private var animator: ValueAnimator? = null

    init {
        // 48 dp in pixels; for example, 96 px at density 2.
        val size = (48 * resources.displayMetrics.density).toInt()
        addView(coin, LayoutParams(size, size))
        coin.alpha = 0f
    }

    /** While a coin is still flying a new one is not started: true means it was taken as shown. */
    fun tryPlay(point: PointF): Boolean = animator?.isRunning == true

    fun playFrom(point: PointF, dst: PointF, listener: Animator.AnimatorListener) {
        // Cancelling ends the old flight, and its end listener hides the coin, so the coin is
        // shown again right after.
        animator?.cancel()
        coin.alpha = 1f
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1200).apply {
            addUpdateListener {
                val f = it.animatedValue as Float
                // f runs from 0 to 1, so the offset moves from point to dst; halfway from (0, 0)
                // to (100, 200) is (50, 100).
                coin.translationX = point.x + (dst.x - point.x) * f
                coin.translationY = point.y + (dst.y - point.y) * f
            }
            addListener(listener)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    coin.alpha = 0f
                }
            })
            start()
        }
    }
}
