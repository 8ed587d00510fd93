/*
 * Shows family rooms in a RecyclerView and refreshes them with a Runnable that reposts itself on a
 * main-thread Handler: startRefresh loads at once and then every 30 s, until stopRefresh or
 * onDestroyView removes it. A tap goes through the view model's enterRoom, and the listener hears
 * onEnterRoom only when entenModelLiveData emits.
 */
package com.galmeto.live.room.ViewerActivity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.live.R

/** The live rooms of the user's family beside the room, reloaded every 30 s while refreshing; a tap enters one. */
class FamilyLiveListFragment : BaseFragment<FamliyLiveListViewModel>() {

    interface IFamilyEntenRoom {
        fun onEnterRoom(liveModel: LiveModel)

        fun onShow()

        fun onHide()
    }

    var listener: IFamilyEntenRoom? = null
    private val handler = Handler(Looper.getMainLooper())
    private val adapter = object : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_family_live) {
        override fun convert(helper: BaseViewHolder, item: LiveModel) {
            helper.setText(R.id.tvFamilyLiveName, item.host.username)
        }
    }
    /**
     * Each run loads and schedules the next, so removing this callback is the only way to end the
     * cycle.
     */
    private val reload = object : Runnable {
        override fun run() {
            load()
            handler.postDelayed(this, 30_000)
        }
    }

    override fun requestLayoutId() = R.layout.fragment_family_live_list

    override fun initData(argments: Bundle?) {}

    override fun initView(rootView: View?) {
        val list = rootView!!.findViewById<RecyclerView>(R.id.rvFamilyLive)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> viewModel.enterRoom(adapter.getItem(position)) }
    }

    override fun observeLiveData() {
        viewModel.entenModelLiveData.observe(this, Observer { listener?.onEnterRoom(it.liveModel) })
    }

    override fun setViewData(savedInstanceState: Bundle?) {}

    fun startRefresh() {
        // Removing first keeps repeated calls from running two cycles at once.
        handler.removeCallbacks(reload)
        handler.post(reload)
    }

    fun stopRefresh() = handler.removeCallbacks(reload)

    /**
     * Leaves the cycle running, so the next load fills the list again.
     */
    fun clearList() = adapter.setNewData(mutableListOf())

    @SuppressLint("CheckResult")
    private fun load() {
        // Asks for up to 100 family rooms for the current user; each answer replaces the whole
        // list, and errors are only printed.
        viewModel.getRepo(LiveReposity::class.java).liveList(UserInfoManager.userId.toString(), "family", 100)
            .subscribe({ adapter.setNewData(it) }, { it.printStackTrace() })
    }

    override fun onDestroyView() {
        // Stops the cycle so no load runs after the view is gone.
        stopRefresh()
        super.onDestroyView()
    }
}
