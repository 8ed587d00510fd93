/*
 * A live-room fragment that shows a vertical list from RecommendAdapter, whose header holds a
 * horizontal strip of followed hosts currently playing, or the ivNoFollow image when that strip is
 * empty. lazyFetcher asks the view model for the strip data, and the observer fills the strip.
 * Tapping tvFollow in the main list calls followHost, and each followLiveData emission removes
 * that model from the main list and reloads the strip. initView relies on adapter2 having been set
 * by createAdapter and followPlayingAdapter by initData.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FollowPlayingAdapter
import com.talbevia.live.activity.main.homepage.adapter.RecommendAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hw.ycshareelement.YcShareElement
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.galmeto.base.bean.LiveModel
import java.io.Serializable

class FollowHomePageFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    private lateinit var recyFollows: RecyclerView

    private lateinit var ivNoFollow: ImageView

    private lateinit var followPlayingAdapter: FollowPlayingAdapter

    /**
     * Holds the main list, which follow clicks, removals and room lists in gotoRoom all read.
     */
    private lateinit var adapter2: BaseQuickAdapter<LiveModel, BaseViewHolder>

    /**
     * getFromType returns this value, and gotoRoom sends it as the "fromType" extra; initView and
     * onResume reset it, and a strip tap switches it until the next resume.
     */
    var pageFromType: String = "sjtj"

    override fun initData(argments: Bundle?) {
        super.initData(argments)

        followPlayingAdapter = FollowPlayingAdapter()
        // The strip only shows what loadFollowPlaying delivers, so paging is turned off.
        followPlayingAdapter.setEnableLoadMore(false)
    }

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter2 = RecommendAdapter()
        return adapter2
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)

        pageFromType = "sjtj"
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter2

        // attachToRoot is false so the header gets layout params from the RecyclerView but is
        // added only through addHeaderView.
        val headerView = LayoutInflater.from(context).inflate(R.layout.layout_follow_header, requireView().findViewById<RecyclerView>(R.id.recycler_view), false)
        recyFollows = headerView.findViewById(R.id.recyFollows)
        ivNoFollow = headerView.findViewById(R.id.ivNoFollow)
        val layoutManager2: RecyclerView.LayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyFollows.layoutManager = layoutManager2
        recyFollows.adapter = followPlayingAdapter
        adapter2.addHeaderView(headerView)

        adapter2.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, pos: Int) {
                if (view.id == R.id.tvFollow) {
                    // pos is used directly as the index into adapter2.data.
                    viewModel.followHost(adapter2.data[pos])
                }
            }
        })

        followPlayingAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, pos: Int) {
                val liveModel = followPlayingAdapter.data[pos]
                viewModel.enterLive(liveModel)
                // Set after enterLive, so this value is only reported when getFromType is read
                // after this line runs.
                pageFromType = "gz"
            }
        })
    }

    override fun lazyFetcher(savedInstanceState: Bundle?) {
        super.lazyFetcher(savedInstanceState)

        viewModel.loadFollowPlaying()
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // Null emissions are ignored, and an empty list only toggles visibility while the strip
        // keeps its old data; a non-empty list is copied into a new mutable list before the
        // adapter takes it.
        viewModel.followPlayingLiveData.observe(this,  Observer { value ->
            value?.let {
                if (value.isEmpty()) {
                    recyFollows.visibility = View.GONE
                    ivNoFollow.visibility = View.VISIBLE
                }
                else {
                    recyFollows.visibility = View.VISIBLE
                    ivNoFollow.visibility = View.GONE
                    followPlayingAdapter.setNewData(it.toMutableList())
                }
            }
        })

        // Every non-null emission is handled as a host that was just followed.
        viewModel.followLiveData.observe(this,  Observer { t ->
            t?.let {
                removeLiveModel(it)
            }
        })
    }

    override fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // indexOf uses LiveModel equality; a model found at index 3 of the main list sends the
        // whole main list, while one found only in the strip gives -1 and sends the strip list.
        val firstLaunchIndex = adapter2.data.indexOf(data.liveModel)
        val roomList = ArrayList<LiveModel>()
        if (firstLaunchIndex >= 0) {
            roomList.addAll(adapter2.data)
        }
        else {
            roomList.addAll(followPlayingAdapter.data)
        }

        // The route carries the model, the entry wrapper, the from-type tag and the chosen room
        // list as extras.
        val cardBuilder = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", data.liveModel)
                .withSerializable("entenModel", data.entenModel).withSerializable("fromType", getFromType() as Serializable).withSerializable("ROOM_LIST", roomList as Serializable)
        if (getShareView(data.liveModel) != null) {
            cardBuilder.b(YcShareElement.a(activity!!, this)).d(123)
        }
        PRouter.navigate(context, cardBuilder, object: PRouterCallBack {
            override fun a(type: PRouterCallBack.TYPE?, path: String?) {
                LogUtil.d(path)
            }

            override fun onSuccess() {
            }
        })
    }

    override fun onResume() {
        super.onResume()

        pageFromType = "sjtj"
    }

    override fun getFromType(): String {
        return pageFromType
    }

    override fun setPageTag(tag: String) {}

    /**
     * remove drops only the first equal model; the strip is reloaded because the followed host may
     * now belong there, and both adapters are redrawn.
     */
    private fun removeLiveModel(liveModel: LiveModel) {
        adapter2.data.remove(liveModel)
        viewModel.loadFollowPlaying()
        adapter2.notifyDataSetChanged()
        followPlayingAdapter.notifyDataSetChanged()
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun getShareView(liveModel: LiveModel): View? {
        return null
    }

    private fun updateFollowVisibility() {
        val list = adapter2.data
        if (list.isEmpty()) {
            recyFollows.visibility = View.GONE
            ivNoFollow.visibility = View.VISIBLE
        }
        else {
            recyFollows.visibility = View.VISIBLE
            ivNoFollow.visibility = View.GONE
        }
    }
}
