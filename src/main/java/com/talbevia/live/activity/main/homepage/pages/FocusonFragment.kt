package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.NewestAdapter

/** Home page 3: the anchors the user follows who are live now ("gz"). */
class FocusonFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> = NewestAdapter().also { adapter = it }

    override fun getShareView(liveModel: LiveModel): View? = null

    override fun getFromType(): String = "gz"

    override fun setPageTag(pageTag: String) {}

    override fun setViewData(savedInstanceState: Bundle?) {}

    override fun initView(rootView: View?) {
        super.initView(rootView)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(NewestFragment.GridItemDecoration())
    }
}
