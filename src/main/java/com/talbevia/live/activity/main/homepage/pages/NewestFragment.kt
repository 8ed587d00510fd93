/*
 * Shows live entries in a two-column grid. createAdapter builds a NewestAdapter, returns it and
 * keeps it in a field. initView attaches that field to recycler_view, and getShareView searches
 * its data. createAdapter must run before initView or getShareView, because the field is lateinit.
 * GridItemDecoration sets each cell's spacing from its column.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.NewestAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel

open class NewestFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = NewestAdapter()
        return adapter
    }

    /**
     * Set only by createAdapter; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    /**
     * Matches by cover rather than by identity, so the first item with an equal cover wins.
     * Returns null when no item matches, or when getViewByPosition finds no bound item_news view
     * at that index.
     */
    override fun getShareView(data: LiveModel): View? {
        adapter.data.forEachIndexed { index, liveModel ->
            if (liveModel.cover == data.cover) {
                return adapter.getViewByPosition(
                    view?.findViewById<RecyclerView>(R.id.recycler_view),
                    index,
                    R.id.item_news
                )
            }
        }
        return null
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        val manager = GridLayoutManager(context, 2)
        // Uses the fragment's view rather than rootView, so view!! throws if the fragment's view
        // is not set yet.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = manager
        val decoration = GridItemDecoration()
        recyclerView.addItemDecoration(decoration)
    }

    override fun setPageTag(value: String) {

    }

    /**
     * Even layout positions fall in the left column and odd ones in the right, since no span
     * lookup is set and each item fills one of the two cells. Outer edges get 9dp and each side of
     * the middle gap gets half of it. For example, if dp2px(9F) gave 27, left items get 27 left
     * and 13 right, right items get 13 left and 27 right, and the centre gap is 26px.
     */
    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val p = lp.viewLayoutPosition
            // A view without a layout position (NO_POSITION, -1) gets no offsets at all.
            if (p < 0) {
                outRect.set(0, 0, 0, 0)
                return
            }
            val divide = ViewUtil.dp2px(9F)
            outRect.set(
                if (p % 2 == 0) ViewUtil.dp2px(9F) else divide / 2,
                ViewUtil.dp2px(7F),
                if (p % 2 == 0) (divide / 2) else ViewUtil.dp2px(9F),
                0
            )
        }
    }

    override fun getFromType(): String = "xx"

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
