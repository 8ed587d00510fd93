/*
 * An infinite animator moves a fraction from 0 to 1, and each step redraws a ring whose radius
 * grows and whose alpha falls with that fraction.
 */
package com.dramevik.chat.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/** A ring that grows from the centre to the view's edge and fades, over and over, from start() to stop(). */
class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * One white paint is reused, and only its alpha is changed per frame.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var fraction = 0f
    /**
     * Runs 0 to 1 in 1.5 seconds forever, linearly, so the ring grows at a steady speed.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            fraction = it.animatedValue as Float
            invalidate()
        }
    }

    fun start() {
        // The guard keeps a second start from restarting a wave midway.
        if (!animator.isStarted) animator.start()
    }

    fun stop() {
        animator.cancel()
        // Resetting and redrawing wipes the last ring, because onDraw draws nothing once the
        // animator has stopped.
        fraction = 0f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        // A detached view stops its animator; start() must be called again after it is attached.
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (!animator.isStarted) return
        // On a 200x100 view at fraction 0.5, alpha is 80 and the radius is 25px.
        paint.alpha = ((1f - fraction) * 160).toInt()
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f * fraction, paint)
    }
}
