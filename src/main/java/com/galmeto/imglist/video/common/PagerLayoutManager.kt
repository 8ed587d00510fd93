/*
 * A LinearLayoutManager that snaps with a PagerSnapHelper and reports pages. After the first
 * layout it reports the first child as the initial page. When scrolling stops on a new position it
 * reports the snapped page, and it reports each child as it leaves the window, with the direction
 * of the last scroll.
 */
package com.galmeto.imglist.video.common

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** A list of full-screen pages that snaps to one page at a time and tells its listener of the pages. */
class PagerLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {
    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    private var initDone = false
    private var selected = RecyclerView.NO_POSITION
    /**
     * The last scroll delta on either axis. Zero or positive counts as moving to the next page.
     */
    private var lastDelta = 0

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}

            override fun onChildViewDetachedFromWindow(view: View) {
                // Example: if a page leaves after a scroll with dy 120, it is reported with isNext
                // true; after dy -80, with false.
                listener?.onPageRelease(lastDelta >= 0, getPosition(view), view)
            }
        })
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Runs once, so later layouts never report init again. selected starts at that page, so
        // onPageSelected does not report it a second time.
        if (!initDone && childCount > 0) {
            initDone = true
            selected = getPosition(getChildAt(0)!!)
            listener?.onInitComplete(getChildAt(0)!!)
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Pages are judged only when scrolling stops, so a fling over several pages reports only
        // the page where it lands.
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        val view = snapHelper.findSnapView(this) ?: return
        val position = getPosition(view)
        if (position == selected) return
        selected = position
        // isBottom marks the last item: with 10 items, settling on position 9 gives true.
        listener?.onPageSelected(position, position == itemCount - 1, view)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Recorded before scrolling, so a child detached during this scroll already sees its
        // direction.
        lastDelta = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        lastDelta = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
}
