/*
 * Draws a progress ring: a pale full track, a white arc for the done part and the percent text in
 * the middle. Setting progress clamps it and redraws.
 */
package com.dramevik.chat.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** An upload's progress, 0 to 100, as a ring that fills clockwise from the top, with the percent in it. */
class CircleProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var progress = 0
        set(value) {
            // Clamped: 150 shows as 100 and -5 as 0.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    private val density = resources.displayMetrics.density
    /**
     * Sizes are dp times density, so the 3dp stroke is 9 pixels at density 3. Alpha 0x66 makes the
     * track white at about 40 percent.
     */
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3 * density; color = 0x66FFFFFF }
    private val bar = Paint(track).apply { color = Color.WHITE }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 10 * density; textAlign = Paint.Align.CENTER }
    private val box = RectF()

    override fun onDraw(canvas: Canvas) {
        val inset = track.strokeWidth
        // Inset by the stroke width so the stroke, drawn centered on the arc's path, is not cut
        // off at the view's edge.
        box.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(box, 0f, 360f, false, track)
        // Angle 0 points right, so -90 starts at the top; 25 percent sweeps 90 degrees clockwise.
        canvas.drawArc(box, -90f, progress * 3.6f, false, bar)
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the text is centered vertically.
        canvas.drawText("$progress%", width / 2f, height / 2f - (text.ascent() + text.descent()) / 2, text)
    }
}
