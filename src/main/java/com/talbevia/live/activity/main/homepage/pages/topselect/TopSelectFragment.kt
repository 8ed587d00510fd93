/*
 * Shows top-select posts in a two-column staggered grid with refresh and paging, and opens the
 * video player when a post is clicked. SmartRefreshHelper asks for pages through loadPage, and the
 * view model fetches them. observeLiveData then hands each result, or null on error, back to the
 * helper. When the user's level is below EnvironmentConfig.level, paging is switched off and each
 * result is cut to six items. In that case only the first four cells open the player, and the rest
 * route to the level page.
 */
package com.talbevia.live.activity.main.homepage.pages.topselect

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talbevia.live.R
import com.quararen.prouter.PRouter
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

/**
 * 首页-精切  TopSelectFragment
 */
class TopSelectFragment : BaseFragment<TopSelectVm>() {

    override fun requestLayoutId(): Int = R.layout.layout_refresh_recyclerview
    // This single-item list is reused for the restricted case and cleared on every click, so only
    // the clicked post is passed.
    private val onlyVideoList: ArrayList<TopSelectBean> by lazy {
        ArrayList<TopSelectBean>()
    }
    private lateinit var smartRefreshHelper: SmartRefreshHelper<TopSelectBean>


    private val adapter: TopSelectAdapter by lazy {
        TopSelectAdapter().apply {

            this.setOnItemClickListener { baseQuickAdapter, view, position ->
                    //跳转播放页，传入帖子详情信息
                    UserInfoManager.getUserInfo()?.let {
                        //等级不足时：前 4 项只播放所点的这一条，其余跳转用户等级页；否则从所点位置播放整个列表
                        if (it.level < EnvironmentConfig.level) {

                            if (position <= 3) {
                                onlyVideoList.clear()
                                // The player receives this one post at index 0, so it has no other
                                // posts to move to.
                                onlyVideoList.add(data[position])

                                val postcard = ARouter.getInstance().build("/VideoWatch/SmallVideoList")
                                        .withSerializable("video_lists", onlyVideoList)
                                        .withInt("position", 0)
                                        .withString("lastIdTop", viewModel.lastId)
                                PRouter.navigate(context, postcard)
                            } else {
                                PRouter.navigate(context, "/userCenter/userLevel")
                            }

                        } else {
                            val postcard = ARouter.getInstance().build("/VideoWatch/SmallVideoList")
                                    .withSerializable("video_lists", ArrayList(data))
                                    .withInt("position", position)
                                    .withString("lastIdTop", viewModel.lastId)
                            PRouter.navigate(context, postcard)
                        }

                    }
                }
        }
    }

    override fun initView(rootView: View?) {
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        recycler_view.layoutManager = manager


        recycler_view.adapter = this.adapter

        // The helper calls back with its own page index, which loadPage converts to the server's
        // page number.
        smartRefreshHelper = SmartRefreshHelper<TopSelectBean>(adapter, recycler_view, refresh_layout, emptyView, 10, 0, true) {
            loadPage(it)
        }

        //用户等级低于设定等级时，禁止加载更多
        UserInfoManager.getUserInfo().let {
            if (it != null && it.level < EnvironmentConfig.level) {
                // This is checked once at setup, so a low-level user cannot page past the first
                // result.
                adapter.setEnableLoadMore(false)
            }
        }
    }

    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(bundle: Bundle?) {
        loadPage(0)
    }

    /**
     * 页面网络请求
     */
    private fun loadPage(pageNo: Int) {
        // Server pages start at 1, so the helper's page 0 (first load or refresh) requests page 1,
        // and its page 1 requests page 2.
        viewModel.fetchTopSelect(pageNo + 1)
    }

    override fun observeLiveData() {
        viewModel.topSelectLiveData.observe(this, Observer { list ->
            if (list == null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                //用户等级低于设定等级时，最多只显示前 6 条
                UserInfoManager.getUserInfo().let {
                    if (it != null && it.level < EnvironmentConfig.level) {

                        if (list.size >= 6) {
                            // subList(0, 6) keeps indices 0 to 5, so a result of 10 items shows
                            // only the first six.
                            smartRefreshHelper.onFetchDataFinish(list.subList(0, 6)
                            )
                        } else {
                            smartRefreshHelper.onFetchDataFinish(list)
                        }

                        //结束加载更多
                        adapter.loadMoreEnd(true)

                    } else {//大于等于他人等级时,上拉pageNo+1请求
                        smartRefreshHelper.onFetchDataFinish(list)
                    }

                }

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
