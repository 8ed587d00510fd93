/*
 * The round-corner view with the whole view bounds used as an oval, so a view that is not square
 * clips to an ellipse.
 */
package com.dramevik.chat.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet

/** An image cut to a circle (avatars). */
class FinalCircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RoundImageView(context, attrs) {
    override fun outline(outline: Outline) {
        outline.setOval(0, 0, width, height)
    }
}
