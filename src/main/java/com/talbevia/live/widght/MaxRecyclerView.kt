/*
 * Measures with an AT_MOST height of Int.MAX_VALUE shr 2, the largest size a MeasureSpec can hold,
 * so the list takes the full height of its rows instead of scrolling.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView as tall as all its rows, for a list inside another scrolling list. */
class MaxRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
