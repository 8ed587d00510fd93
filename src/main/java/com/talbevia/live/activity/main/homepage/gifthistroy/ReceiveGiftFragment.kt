/*
 * Shows the received-gift list: a RecyclerView fed by GiftHistroyAdapter and wrapped by
 * SmartRefreshHelper for refreshing and the empty view. The first load in setViewData and every
 * refresh both ask the view model for the "receive" history. The results come back through
 * receiveGiftLiveData into the helper. Taps on a row's contact button or avatar navigate by
 * ARouter path using that row's uid.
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

class ReceiveGiftFragment : BaseFragment<MainViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.fragment_send_giftragment
    }

    override fun initData(argments: Bundle?) {

    }

    override fun initView(rootView: View?) {
        recycler_view.layoutManager =  LinearLayoutManager(activity)
        recycler_view.adapter = mAdapter
        // Positions come from the adapter's child-click callback, so data[position] is the tapped
        // row. The contact button opens a C2C chat with that uid as peer, and the avatar opens the
        // user-info page for the same uid.
        mAdapter.setOnItemChildClickListener { _, v, position ->
            when (v.id) {
                R.id.tv_contact -> {
                    var data = mAdapter.data[position] as GiftHistroyModel
                    var uid = data.uid
                    val postcard = ARouter.getInstance()
                        .build("/message/private_chat")
                        .withSerializable("conv_type",TIMConversationType.C2C)
                        .withString("conv_peer", uid)
                    PRouter.navigate(activity, postcard)
                }
                // The avatar id comes from the com.dramevik.chat R class.
                com.dramevik.chat.R.id.circleImageView ->{

                    val postcard = ARouter.getInstance()
                        .build("/userCenter/UserInfoActivity")
                        .withString("targetUid", (mAdapter.data[position] as GiftHistroyModel).uid)
                    PRouter.navigate(activity, postcard)
                }
            }
        }
        // The lambda is the helper's load action. It makes the same "receive" request that
        // setViewData makes.
        smartRefreshHelper = SmartRefreshHelper(
            mAdapter,
            recycler_view,
            refresh_layout,
            emptyView,
            10,
            0,
            false
        ) {
            viewModel.loadGiftHistory("receive")
        }
    }

    private val mAdapter: GiftHistroyAdapter by lazy { GiftHistroyAdapter() }

    /**
     * 接受礼物列表
     * */
    private lateinit var smartRefreshHelper: SmartRefreshHelper<GiftHistroyModel>
    override fun setViewData(savedInstanceState: Bundle?) {
        viewModel.loadGiftHistory("receive")
    }

    override fun observeLiveData() {
        viewModel.receiveGiftLiveData.observe(this, Observer<List<GiftHistroyModel>> {
            // Null emissions are dropped; any list, including an empty one, goes to
            // onFetchDataFinish. smartRefreshHelper is lateinit, so the first value must arrive
            // after initView has assigned it.
            it ?: return@Observer
            with(smartRefreshHelper) {
                onFetchDataFinish(it)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
