/*
 * Shows a home page with a header and a two-column main grid of live rooms; the header holds a
 * banner and a two-column top grid. initView builds both grids and sends item clicks to
 * viewModel.enterLive. observeLiveData uses the view model's LiveData to fill the banner, set the
 * header's visibility and load the top grid; the main grid's adapter comes from createAdapter.
 * gotoRoom passes both lists, top grid first, to the live room route. getShareView and
 * scrollToSharedElement find a room by its cover and add one to main-grid indexes because the
 * header sits at position 0.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.BannerHolderCreator
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.live.widght.MaxRecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hw.ycshareelement.YcShareElement
import com.hw.ycshareelement.transition.ShareElementInfo
import com.ibanner.Banner
import com.quararen.idialog.BaseDialogFragment
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.LoadingDialog
import java.io.Serializable

class HotHomePageFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    private var banner: Banner? = null
    private var headerView: View? = null

    /**
     * Looked up on each access through view!!, so it throws if read before the fragment's view
     * exists or after onDestroyView.
     */
    private val recycler_view: RecyclerView
        get() = view!!.findViewById(R.id.recycler_view)

    override fun initView(rootView: View?) {
        super.initView(rootView)

        LoadingDialog.getInstance().showLoadingDialog(getActivity(), "")

        // gridlayoutmanager
        val gridLayoutManager = GridLayoutManager(context, 2)
        recycler_view.layoutManager = gridLayoutManager

        val headerView = LayoutInflater.from(context)
                .inflate(R.layout.layout_hot_page_header, recycler_view, false)
        this.headerView = headerView

        banner = headerView.findViewById(R.id.bannerView)
        topRecyclerView = headerView.findViewById(R.id.recyclertop)

        val gridLayoutManagerTop = GridLayoutManager(context, 2)
        topRecyclerView?.layoutManager = gridLayoutManagerTop
        // adapterTop is only assigned here, so getShareView and gotoRoom rely on initView having
        // run.
        adapterTop = HotAnchorAdapter()
        topRecyclerView?.adapter = adapterTop
        topRecyclerView?.addItemDecoration(TopItemDecoration())
        banner?.a(BannerHolderCreator())

        // The header takes adapter position 0 of adapter3, which is why the main-grid code adds 1
        // to data indexes and GridItemDecoration skips position 0.
        adapter3.addHeaderView(headerView)
        recycler_view.adapter = adapter3
        recycler_view.addItemDecoration(GridItemDecoration())

        adapter3.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val liveModel = adapter3.data[position]
            viewModel.enterLive(liveModel)
        })

        adapterTop.setOnItemClickListener { _, _, position ->
            val liveModel = adapterTop.data[position]
            // When isXBCharge is set, isReCharge is not, and the user is not a manager, the first
            // two top items open FirstChargeDialog instead of a room. The && short-circuits, so
            // userInfo!! is only read once both flags pass, and it throws there if userInfo is
            // null.
            if (ConstantCacha.isXBCharge &&
                    !ConstantCacha.isReCharge &&
                    !UserInfoManager.userInfo!!.isManager) {
                if (position == 0 || position == 1) {
                    val dialog: BaseDialogFragment = FirstChargeDialog()
                    dialog.show(fragmentManager!!)
                    return@setOnItemClickListener
                }
            }
            viewModel.enterLive(liveModel)
        }
    }

    override fun lazyFetcher(savedInstanceState: Bundle?) {
        // Both loads report back through the LiveData observed in observeLiveData.
        viewModel.loadShopSwitch()
        viewModel.loadHomeTabs()
    }

    // region observeLiveData

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.bannerLiveData.observe(this, Observer { list ->
            if (list == null) {
                return@Observer
            }
            if (list.isEmpty()) {
                banner?.visibility = View.GONE
            } else {
                banner?.visibility = View.VISIBLE
                banner?.b(list)
            }
        })

        viewModel.shopSwitchLiveData.observe(this, Observer { switchRuler ->
            if (switchRuler == null) {
                return@Observer
            }
            // Hiding headerView hides the banner and the top grid together, but the main grid
            // stays.
            headerView?.visibility = if ( switchRuler.isSwitchs ) View.VISIBLE else View.GONE
        })

        viewModel.topLiveData.observe(this, Observer { data ->
            adapterTop.setNewData(data)
        })

    }

    // endregion

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun setPageTag(value: String) {

    }

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter3 = HotAnchorAdapter()
        return adapter3
    }

    override fun getFromType(): String {
        return "rm"
    }

    override fun getShareView(data: LiveModel): View? {
        // The top grid is searched first, so a cover present in both lists resolves to the top
        // grid. That grid has no header, so its data index is already the adapter position.
        var selectedPos = adapterTop.data.indexOfLast { // adapterTop
            it.cover == data.cover
        }
        if (selectedPos != -1) {
            return adapterTop.getViewByPosition(topRecyclerView, selectedPos, R.id.item_focus)
        }
        selectedPos = adapter3.data.indexOfLast {
            it.cover == data.cover
        }
        if (selectedPos != -1) {
            // The +1 skips the header; for example, data index 2 is adapter position 3.
            return adapter3.getViewByPosition(recycler_view, selectedPos + 1, R.id.item_focus)
        }

        return null
    }

    override fun scrollToSharedElement(shareElementInfo: ShareElementInfo<*>) {
        val data = shareElementInfo.data as LiveModel
        selectedModel = data
        var selectedPos = -1
        // Only the main grid is searched, and a later match overwrites an earlier one, so the last
        // index with that cover wins, as in getShareView.
        adapter3.data.forEachIndexed { index: Int, liveModel: LiveModel ->
            if (liveModel.cover == data.cover) {
                selectedPos = index
            }
        }
        // Only items past data index 3, beyond the first two rows of two, trigger a scroll. For
        // data index 5 it scrolls to adapter position 6, because the header shifts everything by
        // one.
        if (selectedPos > 3) {
            recycler_view.layoutManager?.let {
                it.scrollToPosition(selectedPos + 1)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Set in createAdapter and read in initView, so initView relies on createAdapter having run
     * first.
     */
    private lateinit var adapter3: BaseQuickAdapter<LiveModel, BaseViewHolder>

    private var topRecyclerView: MaxRecyclerView? = null
    private lateinit var adapterTop: BaseQuickAdapter<LiveModel, BaseViewHolder>

    override fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // Top items come first and main-grid items follow, and the room list is sent to the route
        // in that order as ROOM_LIST.
        val roomList: ArrayList<LiveModel> = arrayListOf()
        roomList.addAll(adapterTop.data)
        roomList.addAll(adapter3.data)
        val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", data.liveModel)
                .withSerializable("entenModel", data.entenModel)
                .withSerializable("fromType", getFromType() as Serializable)
                .withSerializable("ROOM_LIST", roomList as Serializable)
        // getShareView is run again here, and the shared-element options are only added to the
        // postcard when it finds a matching view.
        if (getShareView(data.liveModel) != null) {
            postcard.b(YcShareElement.a(activity!!, this)).d(123)
        }
        PRouter.navigate(context, postcard, object : PRouterCallBack {
            override fun a(type: PRouterCallBack.TYPE?, message: String?) {
                LogUtil.d(message)
            }

            override fun onSuccess() {

            }
        })
    }

    /**
     * Position 0 is the header and gets no offsets. Data starts at position 1, so odd positions
     * are the left column. With s = ViewUtil.dp2px(4.5f), each outer edge gets 2s and the two columns
     * get s each, for a 2s gap. Every row also gets 2s on top.
     */
    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            val index = params.viewLayoutPosition
            // A negative position also falls into this branch and gets zero offsets.
            if (index <= 0) {
                outRect.set(0, 0, 0, 0)
                return
            }
            val spacing = ViewUtil.dp2px(4.5f)
            if (index % 2 == 0) {
                outRect.set(spacing, spacing * 2, spacing * 2, 0)
            } else {
                outRect.set(spacing * 2, spacing * 2, spacing, 0)
            }
        }
    }

    /**
     * This grid has no header, so even positions are the left column. With s = ViewUtil.dp2px(9f),
     * outer edges get s and the centre gets s/2 + s/2. If s is odd, the integer division makes the
     * centre gap s - 1.
     */
    class TopItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            val index = params.viewLayoutPosition
            if (index % 2 == 0) {
                val spacing = ViewUtil.dp2px(9f)
                outRect.set(spacing, spacing, spacing / 2, 0)
            } else {
                val spacing = ViewUtil.dp2px(9f)
                outRect.set(spacing / 2, spacing, spacing, 0)
            }
        }
    }

}
