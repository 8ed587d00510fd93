/*
 * Shows one centred grey message inside a frame, and hides the whole view when there is nothing to
 * say. setErrorType is the only way in: a known code fills the text and makes the view visible,
 * and any other code hides it. The view starts hidden.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/** The empty/error view of the refreshable lists: a centred message, hidden while the list has data. */
class CommonEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IEmptyView {
    private val tips = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#9B9B9B"))
        textSize = 14f
    }

    init {
        addView(tips, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = GONE
    }

    /**
     * Code 1 shows the network message and 2 shows the no-data message. Any other code, such as 0
     * or 3, only sets GONE and leaves the old text in the TextView.
     */
    override fun setErrorType(errorType: Int) {
        when (errorType) {
            ERROR_NETWORK -> show("網絡異常，請下拉重試")
            ERROR_NO_DATA -> show("暫無數據")
            else -> visibility = GONE
        }
    }

    private fun show(text: String) {
        tips.text = text
        visibility = VISIBLE
    }

    companion object {
        const val ERROR_NETWORK = 1
        const val ERROR_NO_DATA = 2
    }
}
