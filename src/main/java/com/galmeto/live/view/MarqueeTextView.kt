/*
 * Sets a single line and picks either an endless marquee or an ellipsis at the end.
 */
package com.galmeto.live.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A one-line text that scrolls when it is too long: mode 1 scrolls for ever, 0 stops. */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setMarqueeMode(mode: Int) {
        setSingleLine()
        ellipsize = if (mode == 1) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        marqueeRepeatLimit = -1
        // A marquee runs only while the view is selected, so mode 1 selects it.
        isSelected = mode == 1
    }
}
