/*
 * getItemOffsets reserves size pixels after every row but the last, and onDraw paints the grey
 * line in exactly that gap, across the list's padded width or height.
 */
package com.talbevia.live.activity.ranklist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A thin divider between the rows of a list (none after the last one). orientation: 1 vertical
 * list (horizontal lines), 0 horizontal list (vertical lines).
 */
class CusDividerItemDecoration(context: Context?, private val orientation: Int) : RecyclerView.ItemDecoration() {
    /**
     * Half a dp, truncated and at least 1 px: density 3 gives 1.5, so 1 px; density 4 gives 2 px;
     * no context gives 1 px.
     */
    private val size = maxOf(1, ((context?.resources?.displayMetrics?.density ?: 1f) * 0.5f).toInt())
    private val paint = Paint().apply { color = Color.parseColor("#EEEEEE") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent)) outRect.set(0, 0, 0, 0)
        else if (orientation == VERTICAL) outRect.set(0, 0, 0, size) else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            // Any orientation other than 1 draws vertical lines.
            if (orientation == VERTICAL) {
                // The reserved gap starts at the child's bottom edge, so the line fills it.
                val top = child.bottom.toFloat()
                c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + size, paint)
            } else {
                val left = child.right.toFloat()
                c.drawRect(left, parent.paddingTop.toFloat(), left + size, (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, such as one being removed, is treated as last and gets
        // no divider.
        return position == RecyclerView.NO_POSITION || position == (parent.adapter?.itemCount ?: 0) - 1
    }

    private companion object {
        const val VERTICAL = 1
    }
}
