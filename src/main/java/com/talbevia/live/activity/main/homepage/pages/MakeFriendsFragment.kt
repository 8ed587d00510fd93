/*
 * Shows live rooms in a vertical list, using the adapter that createAdapter builds and the spacing
 * from LineItemDecoration. initView reads adapter4, so it depends on createAdapter having run
 * first. getShareView finds a room's row by its cover, so a shared-element transition can start
 * from that row.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.MakeFriendsAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel

class MakeFriendsFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    /**
     * Looked up on each access through view!!, so it throws when the fragment has no view.
     */
    private val recycler_view: RecyclerView
        get() = view!!.findViewById(R.id.recycler_view)

    override fun initView(rootView: View?) {
        super.initView(rootView)

        val layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter4
        recycler_view.layoutManager = layoutManager
        recycler_view.addItemDecoration(LineItemDecoration())
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun setPageTag(value: String) {

    }

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter4 = MakeFriendsAdapter()
        return adapter4
    }

    override fun getFromType(): String {
        return "xr"
    }

    override fun getShareView(data: LiveModel): View? {
        // The first match by cover is used. The list has no header, so the data index is the
        // adapter position.
        val selectedPos = adapter4.data.indexOfFirst {
            it.cover == data.cover
        }
        if (selectedPos != -1) {
            return adapter4.getViewByPosition(recycler_view, selectedPos, R.id.item_make_friends)
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private lateinit var adapter4: BaseQuickAdapter<LiveModel, BaseViewHolder>

    class LineItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            val index = params.viewLayoutPosition
            // A negative position, such as RecyclerView.NO_POSITION, returns early and leaves
            // outRect untouched.
            if (index < 0) {
                return
            }
            val spacing = ViewUtil.dp2px(5f)
            // Each item gets 2s on both sides and s above and below, so neighbours end up 2s
            // apart. Here s = ViewUtil.dp2px(5f).
            outRect.set(spacing * 2, spacing, spacing * 2, spacing)
        }
    }

}
