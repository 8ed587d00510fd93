/*
 * Shows a paged list of circle posts for one target user, with paging driven by SmartRefreshHelper
 * calling loadPage, which asks the view model for data. Results come back through LiveData
 * observers that feed the helper or patch adapter items in place. Users below
 * EnvironmentConfig.level see at most three posts, with load-more disabled and a footer linking to
 * the level page. Follow, like and delete taps go from the adapter to the view model, and a
 * PubCircleEvent from EventBus triggers a refresh.
 */
package com.galmeto.moudule.user.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.CircleModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.event.PubCircleEvent
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.footer_circle_end.view.*
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*
import org.greenrobot.eventbus.Subscribe

class CircleFragment : BaseFragment<CircleVm>() {

    /**
     * Stays 0 when no argument is supplied; the lazy adapter reads it on first access, so it must
     * be set before then.
     */
    private var targetUid: Int = 0

    private val adapter by lazy {
        CircleAdapter(targetUid.toString()).apply {
            //关注
            setFollowListener {
                viewModel.toggleFollow(it)
            }
            //点赞与取消
            setLikeListener(viewModel::fcLikeOrUnlike)
            //删除
            setDeleteListener {
                viewModel.delFriendCircle(it)
            }
        }
    }

    private lateinit var smartRefreshHelper: SmartRefreshHelper<CircleModel>

    override fun initData(argments: Bundle?) {
        argments?.let {
            this.targetUid = it.getInt("targetUid", 0)
        }
    }

    override fun initView(rootView: View?) {
        //初始化
        val layoutManager = LinearLayoutManager(mContext)
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter
        // The helper calls loadPage with its own page index whenever a load or refresh is needed.
        smartRefreshHelper = SmartRefreshHelper(
            adapter, recycler_view, refresh_layout, emptyView
            , 10
            , 0
            , true
            , this::loadPage
        )

    }

    override fun observeLiveData() {
        viewModel.circleLiveData.observe(this, Observer {
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                UserInfoManager.getUserInfo()?.let { userInfo ->
                    if (userInfo.level < EnvironmentConfig.level) {
                        //三条
                        if (it.size >= 3) {
                            smartRefreshHelper.onFetchDataFinish(
                                it.subList(0, 3)
                            )
                            // Clearing first keeps repeated refreshes from stacking several
                            // footers.
                            adapter.removeAllFooterView()
                            adapter.addFooterView(footerView)
                        } else {
                            smartRefreshHelper.onFetchDataFinish(it)
                        }
                        adapter.loadMoreEnd(true)
                    } else {
                        smartRefreshHelper.onFetchDataFinish(it)
                    }

                }
            }
        })
        // Every post by the same uid gets the new follow state, since one user may appear in
        // several rows.
        viewModel.followLiveData.observe(this, Observer { result ->
            val isFollow = result!!.is_follow
            adapter.data.forEach {
                if (it.uid == result.uid) {
                    it.is_follow = isFollow
                }
            }
            adapter.notifyDataSetChanged()
        })

        viewModel.delCircleLiveData.observe(this, Observer {
            if (adapter.data.contains(it)) {
                // The index is taken before removal so the matching row can be animated out.
                val index = adapter.data.indexOf(it)
                adapter.data.remove(it)
                // Removing the first row triggers a full redraw rather than a single-item removal.
                if (index == 0) {
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemRemoved(index)
                }

            }
        })
    }


    companion object {
        fun newInstance(targetUid: Int = 0): CircleFragment {
            val args = Bundle()
            val fragment = CircleFragment()
            args.putInt("targetUid", targetUid)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregistration in onDestroy, so events arrive only
        // while the fragment exists.
        registEventBus(this)
        UserInfoManager.getUserInfo()?.let {
            // Load-more is switched off early for low-level users, matching the three-post limit
            // applied in the observer.
            if (it.level < EnvironmentConfig.level) {
                adapter.setEnableLoadMore(false)
            }
        }
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    override fun setViewData(savedInstanceState: Bundle?) {

        //初始化数据
        loadPage(0)
    }

    @Subscribe
    fun onEvent(pubCircleEvent: PubCircleEvent) {
        //刷新
        smartRefreshHelper.refresh()
    }

    override fun requestLayoutId(): Int = R.layout.layout_refresh_recyclerview

    //加载数据
    private fun loadPage(pageIndex: Int) {
        // The helper counts pages from 0, but the request is one-based, so page 0 is sent as 1.
        viewModel.loadCircleList(pageIndex + 1, targetUid)
    }

    //添加footer
    private val footerView: View? by lazy {
        // Stays null when the fragment has no activity; otherwise it is inflated once and reused.
        activity?.let {
            LayoutInflater.from(it).inflate(R.layout.footer_circle_end, null).apply {
                // Fills the string's placeholder with the required level.
                tvCircle.text = String.format(
                    AppCache.getContext().resources.getString(
                        R.string.level_unloack
                    ), EnvironmentConfig.level.toString()
                )
                setOnClickListener {
                    PRouter.openUrl(context, "/userCenter/userLevel")
                }
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
