/*
 * Shows a gift image with a count label, centred, then hides itself after 1.5 seconds and reports
 * the end to the listener passed to show.
 */
package com.galmeto.lib_giftview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.galmeto.lib_giftview.R
import com.quararen.imageloader.ImageLoader

/** The closing view of a combo: the gift and its count for a moment, then it ends. */
class DoubleClickStyle2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val image = ImageView(context)
    private val count = TextView(context)

    init {
        val row = LinearLayout(context)
        // The image is a fixed 120 by 120 pixels, with no density scaling.
        row.addView(image, LinearLayout.LayoutParams(SIZE, SIZE))
        row.addView(count)
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) })
    }

    fun show(img: String?, giftCount: Int, listener: com.galmeto.lib_giftview.callback.DoubleClickListener) {
        ImageLoader.with(context).load(img).into(image)
        // giftCount is formatted into the gift_count string resource rather than shown bare.
        count.text = context.getString(R.string.gift_count, giftCount)
        visibility = View.VISIBLE
        // The listener is held only by this posted lambda, not by a field.
        postDelayed({
            visibility = View.GONE
            listener.onDoubleClickEnd(this)
        }, SHOW_MS)
    }

    private companion object {
        const val SIZE = 120
        const val SHOW_MS = 1500L
    }
}
