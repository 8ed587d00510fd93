/*
 * Shows a list of gifts the user has sent. setViewData asks MainViewModel for the "send" gift
 * history. The results arrive through sendGiftLiveData and are handed to the SmartRefreshHelper,
 * which is built over the adapter, list, refresh layout and empty view. The helper reloads the
 * same history through its callback. Tapping a row's avatar or contact button opens a route for
 * that row's uid.
 */
package com.talbevia.live.activity.main.homepage.gifthistroy

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.talbevia.live.activity.main.homepage.adapter.GiftHistroyAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.GiftHistroyModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.tencent.imsdk.TIMConversationType
import kotlinx.android.synthetic.main.fragment_send_giftragment.*

class SendGiftragment : BaseFragment<MainViewModel>() {

    // Assigned in initView, so it throws if any data arrives before initView has run.
    private lateinit var smartRefreshHelper: SmartRefreshHelper<GiftHistroyModel>

    private val mAdapter by lazy {
        GiftHistroyAdapter()
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_send_giftragment
    }

    override fun initView(rootView: View?) {
        recycler_view.setLayoutManager(LinearLayoutManager(activity))
        recycler_view.setAdapter(mAdapter)
        // Both routes read the uid at the clicked position from the adapter's current data.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // An avatar tap opens the user's profile and passes the row uid as targetUid.
                com.dramevik.chat.R.id.circleImageView -> {
                    PRouter.navigate(
                        activity,
                        ARouter.getInstance()
                            .build("/userCenter/UserInfoActivity")
                            .withString("targetUid", mAdapter.data[position].uid)
                    )
                }
                // A contact tap opens a one-to-one (C2C) chat with that uid as the peer.
                R.id.tv_contact -> {
                    PRouter.navigate(
                        activity,
                        ARouter.getInstance()
                            .build("/message/private_chat")
                            .withSerializable("conv_type", TIMConversationType.C2C)
                            .withString("conv_peer", mAdapter.data[position].uid)
                    )
                }
            }
        }
        smartRefreshHelper = SmartRefreshHelper(
            mAdapter,
            recycler_view,
            refresh_layout,
            emptyView,
            10,
            0,
            false,
            {
                // The helper runs this when it needs data, and the result comes back through
                // sendGiftLiveData.
                viewModel.loadGiftHistory("send")
            }
        )
    }

    override fun observeLiveData() {
        viewModel.sendGiftLiveData.observe(this, Observer {
            // Null emissions are ignored, so the helper only finishes a fetch when a list arrives.
            if (it != null) {
                smartRefreshHelper.onFetchDataFinish(it)
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Starts the first load of the sent-gift history.
        viewModel.loadGiftHistory("send")
    }

    override fun initData(argments: Bundle?) {

    }
}
