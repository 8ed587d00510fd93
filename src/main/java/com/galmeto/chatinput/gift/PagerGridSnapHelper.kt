package com.galmeto.chatinput.gift

import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Stops a fling of the gift grid (a horizontal [PagerGridLayoutManager]) at a whole page, or at
 * the grid's end where the last page is not full.
 */
class PagerGridSnapHelper : PagerSnapHelper() {

    /** The first item of the next page for a fling forward, else of the page shown first. */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val grid = layoutManager as PagerGridLayoutManager
        val first = grid.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return first
        val perPage = grid.spanCount * grid.columns
        val page = first / perPage + if (velocityX > 0) 1 else 0
        return minOf(page * perPage, grid.itemCount - 1)
    }

    /** An item of the page that lies nearest. */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? =
        (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { abs(calculateDistanceToFinalSnap(layoutManager, it)[0]) }

    /** The scroll that brings targetView's page to the grid's left edge, stopping at the end. */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val grid = layoutManager as PagerGridLayoutManager
        val columnWidth = grid.getDecoratedMeasuredWidth(targetView)
        val column = grid.getPosition(targetView) / grid.spanCount
        val scrolled = column * columnWidth - (grid.getDecoratedLeft(targetView) - grid.paddingLeft)
        val end = (grid.itemCount + grid.spanCount - 1) / grid.spanCount * columnWidth - (grid.width - grid.paddingLeft - grid.paddingRight)
        val pageStart = (column - column % grid.columns) * columnWidth
        return intArrayOf(minOf(pageStart, maxOf(end, 0)) - scrolled, 0)
    }
}
