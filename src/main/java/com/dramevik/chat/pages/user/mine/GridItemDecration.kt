/*
 * Adds gaps between cells of a RecyclerView grid: every cell gets a bottom gap of spacing, and
 * each inner side between two columns gets half of it. The outer sides of the first and last
 * columns get 1 pixel. With a layout manager that is not a GridLayoutManager, no offsets are added
 * here.
 */
package com.dramevik.chat.pages.user.mine

import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

class GridItemDecration(private val spacing: Int = 0) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        val itemPos = parent.getChildAdapterPosition(view)
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            // The column comes from the adapter position alone, so it matches the real column only
            // while each item takes one span. For example, with 3 spans, position 4 gives 4 % 3 =
            // 1, a middle column, so both sides get spacing / 2.
            val spanIndex = itemPos % spanCount
            outRect.bottom = spacing
            if (spanIndex == 0) {
                outRect.left = 1
                outRect.right = spacing / 2
            } else if (spanIndex == spanCount - 1) {
                outRect.left = spacing / 2
                outRect.right = 1
            } else {
                outRect.left = spacing / 2
                outRect.right = spacing / 2
            }
        }
    }
}
