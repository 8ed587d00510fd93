/*
 * Reuses the newest page's list and refresh, but fetches from loadCloseChatList instead and shows
 * the result from closeChatLiveData.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talbevia.live.R

/** Home page 1: the anchors open for a close (private) chat, from loadCloseChatList, shown as the newest page shows its list. */
class CloseChatFragment : NewestFragment() {
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>

    /**
     * Keeps the adapter the parent creates, so the close chat list can fill it.
     */
    override fun createAdapter() = super.createAdapter().also { adapter = it }

    override fun getFromType(): String = "qlive"

    /**
     * Does not call super, so only the close chat list is requested.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.loadCloseChatList()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.closeChatLiveData.observe(this, Observer { list ->
            adapter.setNewData(list.toMutableList<LiveModel>())
            // Stops the refresh indicator once data arrives; with no view there is no call.
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        })
    }
}
