/*
 * Frame layout whose measured height comes from the width spec's size divided by a fixed ratio,
 * regardless of the height spec it receives.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NewestItemContainer @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Height follows the width at a fixed aspect ratio
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Children keep the sizes that super measured. For example, a width of 300 gives 300 /
        // 0.751634 ≈ 399.13, which is truncated to 399.
        setMeasuredDimension(width, (width / 0.751634F).toInt())
    }
}
