/*
 * Clips the image to the shape drawn by outline(), which subclasses override to get other shapes.
 */
package com.dramevik.chat.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** An image with its corners rounded (radius in dp, 6 by default). */
open class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var radiusDp = 6f
        set(value) {
            // Invalidating the outline applies a new radius at once, with no relayout.
            field = value
            invalidateOutline()
        }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Delegates to the overridable outline(), which is how the circle subclass
                // replaces the rounded rectangle.
                outline(outline)
            }
        }
        // Without this the outline would only shape shadows, not cut the image.
        clipToOutline = true
    }

    protected open fun outline(outline: Outline) {
        // The radius is turned into pixels on each call, so 6dp at density 2 gives 12px corners.
        outline.setRoundRect(0, 0, width, height, radiusDp * resources.displayMetrics.density)
    }
}
