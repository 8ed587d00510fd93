/*
 * Sizes a ViewPager to one registered page. setObjectForPosition records each page's view by
 * position, resetHeight picks a position and asks for a new layout, and onMeasure measures that
 * page and fixes the pager to its height.
 */
package com.dramevik.chat.pages.im.chat.input

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** The input panels' pager: as high as the panel of the page last passed to resetHeight. */
class PanViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private val pages = HashMap<Int, View>()
    private var current = 0

    fun setObjectForPosition(view: View, position: Int) {
        pages[position] = view
    }

    fun resetHeight(position: Int) {
        current = position
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val page = pages[current]
        // Until a page is registered for the current position, the pager measures as a plain
        // ViewPager.
        if (page == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // a panel with a fixed height (the emoji pages fill theirs) keeps it; the others wrap
        val height = page.layoutParams?.height ?: 0
        // Example: a layout height of 600 px measures the page at exactly 600. wrap_content and
        // match_parent are not positive, so the page is measured unbounded and takes its content's
        // height.
        page.measure(widthMeasureSpec, if (height > 0) MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(page.measuredHeight, MeasureSpec.EXACTLY))
    }
}
