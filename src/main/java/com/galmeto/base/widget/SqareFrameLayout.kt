/*
 * Measures this frame as a square, or as a 1:1.3 portrait shape when the flag is off. onMeasure
 * lets FrameLayout measure the children first, then replaces only this view's own size.
 * isSqareView and setSqare both write the same flag. Neither setter requests a layout, so a change
 * shows at the next measure pass.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.max
import kotlin.math.min

class SqareFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :  FrameLayout(context, attrs, defStyleAttr)  {
    private var isSqare = true

    fun isSqare(): Boolean {
        return isSqare
    }

    fun isSqareView(isSqare: Boolean) {
        this.isSqare = isSqare
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured against the incoming specs, not against the size set below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //正方形
        val width: Int = when {
            // A spec equal to 0 is UNSPECIFIED with size 0, so max takes the other side; width 0
            // with height 300 gives 300. Otherwise the smaller side wins, so 400×300 gives 300.
            widthMeasureSpec == 0 -> {
                //任一测量规格为0时取较大值
                max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
            }
            heightMeasureSpec == 0 -> {
                //任一测量规格为0时取较大值
                max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
            }
            else -> min(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(
                    heightMeasureSpec
                )
            )
        }
        // With width 300, the square case gives 300×300 and the other case gives 300×390 (300 *
        // 1.3 truncated by toInt).
        if (isSqare) setMeasuredDimension(width, width) else setMeasuredDimension(
            width,
            (width * 1.3).toInt()
        )

    }

    fun setSqare(isSqare: Boolean) {
        this.isSqare = isSqare
    }
}
