/*
 * Rounded image view that forces its measured size to a square, or to a 1.3 height-to-width ratio
 * when square is turned off.
 */
package com.quararen.widget

import android.content.Context
import android.util.AttributeSet

class SquareRoundImageView : RoundImageView {

    private var square: Boolean = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setSquare(square: Boolean) {
        this.square = square
    }

    fun isSquare() = square

    fun setSquareEnabled(square: Boolean) {
        this.square = square
    }


    /**
     * The side is the smaller spec size when both specs are non-zero, and the larger one
     * otherwise, so a zero UNSPECIFIED spec does not collapse the view. Example: sizes 300 and 500
     * give 300x300, or 300x390 when not square. A width of 300 with a zero height spec gives
     * 300x300.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var min: Int
        if (widthMeasureSpec != 0 && heightMeasureSpec != 0) {
            min =
                Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        } else {
            min =
                Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        }
        setMeasuredDimension(min, min)
        if (square) {
            setMeasuredDimension(min, min)
        } else {
            setMeasuredDimension(min, (min * 1.3).toInt())
        }
    }
}
