/*
 * Draws the letters A to Z evenly down its height and maps a touch's y to one of those letters.
 * Down and move report the letter under the finger, every other action reports a reset, and the
 * view consumes all touch events.
 */
package com.galmeto.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** The A-Z index at the list's side: touching a letter tells the listener, letting go resets. */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private var listener: OnLetterChangeListener? = null

    fun setOnLetterChangeListener(l: OnLetterChangeListener) {
        listener = l
    }

    override fun onDraw(canvas: Canvas) {
        // Each letter gets an equal slice, and its baseline sits three quarters of the way down
        // that slice. For example, a height of 520 gives slices of 20 and puts the A baseline at
        // 15.
        val cell = height.toFloat() / LETTERS.size
        LETTERS.forEachIndexed { i, letter -> canvas.drawText(letter, width / 2f, cell * (i + 0.75f), paint) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // y 130 of 520 gives 6.5, which truncates to index 6, the letter G. coerceIn keeps
                // a finger dragged above or below the view on A or Z.
                val index = (event.y / height * LETTERS.size).toInt().coerceIn(0, LETTERS.size - 1)
                listener?.onLetterChange(LETTERS[index])
            }
            else -> listener?.onReset()
        }
        // Returning true keeps the move and up events coming after the down.
        return true
    }

    interface OnLetterChangeListener {
        fun onLetterChange(letter: String?)
        fun onReset()
    }

    companion object {
        private val LETTERS = ('A'..'Z').map { it.toString() }
    }
}
