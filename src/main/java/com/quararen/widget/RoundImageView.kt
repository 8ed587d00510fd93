/*
 * Clips the image drawing to a rounded rectangle the size of the view, rebuilt whenever the size
 * changes.
 */
package com.quararen.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView drawn with rounded corners. */
open class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Six dp in pixels: on a density of 3 the corners have an 18 px radius.
     */
    private val radius = 6 * context.resources.displayMetrics.density
    private val clip = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        // Restoring the saved count removes the clip, so nothing drawn after this view is clipped.
        canvas.restoreToCount(save)
    }
}
