/*
 * Shows one tab of the home page as a pull-to-refresh list whose layout, adapter and header depend
 * on the integer pageType read from the fragment arguments. Pages up to 5 use a two-column grid
 * and pages above 5 a single column, and pages 1 and 5 also get a header with a banner, a
 * pending-order counter and an order entry. initView builds two SmartRefreshHelpers that share the
 * same list and refresh layout, and initData routes each LiveData result from HomeViewModel to one
 * of them. refreshData picks the helper from UserInfoMannager.isSpecialType(), not from pageType.
 * updateOrderInfo feeds the header counter and the order entry used by its click handler.
 */
package com.dramevik.chat.pages.mian.voicechat

import androidx.lifecycle.Observer
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.ibanner.Banner
import com.quararen.ut.ViewUtil
import com.galmeto.base.refresh.SmartRefreshHelper
import com.dramevik.chat.R
import com.dramevik.chat.base.fragment.BaseVmFragment
import com.dramevik.chat.ext.createWebpController
import com.dramevik.chat.manager.UserInfoMannager
import com.galmeto.base.bean.BannerModel
import com.dramevik.chat.model.GirlsModel
import com.dramevik.chat.model.OrderEntryModel
import com.dramevik.chat.model.UsersModel
import com.dramevik.chat.pages.call.room.video.asb.AbsVideoChatActivity
import com.dramevik.chat.pages.im.PrivateChatActivity
import com.dramevik.chat.pages.mian.voicechat.banner.BannerHolderCreator
import com.dramevik.chat.pages.mian.voicechat.banner.IndicatorItemAdapter
import com.dramevik.chat.pages.order.CreateOrderActivity
import com.dramevik.chat.pages.order.LiverGrabOrderActivity
import com.dramevik.chat.pages.order.ViewerOrderListActivity
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity
import com.dramevik.chat.view.YueDanQueenView
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

class SubHomePageFragment:BaseVmFragment<HomeViewModel>() {

    // Defaults to 1 until initView reads the "pageType" argument, so code that runs before
    // initView treats the fragment as page type 1.
    private var pageType =1
    private val mContext get() = requireContext()

    companion object {
        // Stores pageType in the arguments Bundle, which initView reads back, so the value lives
        // in the fragment arguments rather than in a constructor parameter.
        fun newInstance(pageType: Int): SubHomePageFragment {
            val fragment= SubHomePageFragment().apply {
                arguments = Bundle().apply {
                    putInt("pageType",pageType)
                }
            }
            return fragment
        }
    }

    private var banner: Banner? = null
    private var countView: TextView? = null

    private var orderEntry:OrderEntryModel?=null

    private var anchorRefreshHelper: SmartRefreshHelper<GirlsModel>? = null

    private var userRefreshHelper: SmartRefreshHelper<UsersModel>? = null

    // The refresh helpers count pages from 0 while fetchPage receives page + 1, so the first
    // request asks the view model for page 1.
    private fun loadPage(page: Int) {
        viewModel.fetchPage(pageType,page + 1)
        if (page == 0 && pageType == 1 || pageType==5) {
            viewModel.fetchBanners()
        }
    }

    // Lazily created, so an adapter only exists once getCurrentAdapter or a refresh helper first
    // touches it; a tap opens the profile of that row's uid.
    private val userAdapter: HomeUserAdapter by lazy {

        val adapter =HomeUserAdapter()

        adapter.setOnItemClickListener { _, _, position ->
            AnchorInfoActivity.start(
                context!!,
                adapter.data[position].uid
            )
        }
        return@lazy adapter
    }

    private val anchorAdapter: HomeAnchorAdapter by lazy {
        val adapter =HomeAnchorAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            AnchorInfoActivity.start(
                context!!,
                adapter.data[position].uid
            )
        }
        return@lazy adapter
    }

    // Used only for pageType 5; besides the row tap, it wires separate callbacks for opening the
    // profile, a private chat and a video call to the given user.
    private val onlineUserAdapter: OnlineUserAdapter by lazy {
        val adapter =OnlineUserAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            AnchorInfoActivity.start(
                context!!,
                adapter.data[position].uid
            )
        }
        adapter.setAnchorClickListener(object : OnlineUserAdapter.anchorClickListener {
            override fun onItemClick(model: UsersModel) {
                AnchorInfoActivity.start(
                    mContext,
                    model.uid
                )
            }

            override fun onPrivateChat(model: UsersModel) {
                PrivateChatActivity.startPrivateChat(mContext,model.uid.toString(), true,false, "")
            }

            override fun onCall(model: UsersModel) {
                AbsVideoChatActivity.start(
                    activity!!,
                    model.uid,
                    "",
                    true,
                    null
                )
            }

        })
        return@lazy adapter
    }

    // The arguments must be read first, because the layout manager, the decoration, the refresh
    // button and the header all branch on pageType.
    override fun initView() {
        arguments?.let {
            pageType = it.getInt("pageType")
        }
        refresh_layout.setBackgroundColor(Color.parseColor("#F7F7F7"))
        if (pageType<=5) {
            recycler_view.layoutManager = GridLayoutManager(context,2)
            recycler_view.addItemDecoration(GridItemDecoration())
        }else{
            recycler_view.layoutManager = LinearLayoutManager(context)
            recycler_view.addItemDecoration(LineItemDecoration())
        }
        if (pageType == 5 ){
            btn_refresh_user.visibility=(View.VISIBLE)
            refresh_layout.f(false)
        }else{
            btn_refresh_user.visibility=(View.GONE)
        }

        btn_refresh_user.setOnClickListener {
            startRefreshAnimation()
            refreshData()
        }

        recycler_view.adapter = getCurrentAdapter()
        // Both helpers are created on every page and share recycler_view and refresh_layout; which
        // one receives data is decided later by the user type in refreshData and by which LiveData
        // fires in initData.
        anchorRefreshHelper = SmartRefreshHelper(anchorAdapter, recycler_view, refresh_layout, emptyView, 0, 1, false) {
            loadPage(it)
        }
        // pageType 5 uses the online-user adapter and passes no empty view, while every other page
        // uses userAdapter with emptyView; the boolean argument is true only for pageType 6.
        userRefreshHelper = SmartRefreshHelper(
            if (pageType==5)onlineUserAdapter else userAdapter,
            recycler_view,
            refresh_layout,
            if (pageType==5)null else emptyView,
            0, 1,
            pageType==6
        ) {
            loadPage(it)
        }
        // The header is added to the adapter as row 0, which is why both item decorations subtract
        // one from the layout position on these two page types.
        if (pageType == 1 || pageType == 5) {
            val headView = LayoutInflater.from(context)
                .inflate(R.layout.layout_home_header, flRecyContent, false)
            banner = headView.findViewById(R.id.banner) as Banner
            countView = headView.findViewById(R.id.tvKeYue) as TextView
            // The counter stays hidden until updateOrderInfo reports a pending count above zero.
            countView?.visibility =(View.INVISIBLE)
            banner?.a(BannerHolderCreator())
            banner?.let {
                it.setIndicatorAdapter(
                        IndicatorItemAdapter(
                            context!!
                        ))
            }
            getCurrentAdapter().addHeaderView(headView)
            viewModel.fetchBanners()

            val yueDanQueenView = headView.findViewById<YueDanQueenView>(R.id.yueDanQueenView)
                .also {
                    // Registered with the fragment lifecycle so the view receives lifecycle
                    // callbacks together with the fragment.
                    lifecycle.addObserver(it)
                }

            val clYue = headView.findViewById<View>(R.id.clYue)
            val yueBg = headView.findViewById<SimpleDraweeView>(R.id.yueBg)

            val uri: Uri = Uri.parse("asset:///webp/yuedan_go.webp")
            yueBg.controller = createWebpController(uri)

            // Until updateOrderInfo runs, the counter shows a count of 0 in whichever wording
            // matches the user type.
            if(UserInfoMannager.isSpecialType()){
                countView?.text = String.format(getString(R.string.can_grab_count),0)
            }else{
                countView?.text = String.format(getString(R.string.can_date_anchor_count),0)
            }

            // Special users go to the grab-order screen. Other users go to their order list when
            // the stored entry has a running public order, and to order creation when it has none
            // or the entry is null.
            clYue.setOnClickListener {
                if (UserInfoMannager.isSpecialType()) {
                    LiverGrabOrderActivity.start(mContext)
                }else {
                    if (getOrderEntry() != null) {
                        if (getOrderEntry()!!.isRuningPubOrder()) {
                            ViewerOrderListActivity.start(mContext)
                        }else {
                            CreateOrderActivity.start(mContext)
                        }
                    }else {
                        CreateOrderActivity.start(mContext)
                    }
                }
            }
        }

        refreshData()
    }

    // Spins the button once around its centre in 500 ms. repeatCount 1 plays it a second time, so
    // a tap spins it for 1000 ms in total, and fillAfter holds the final angle.
    private fun startRefreshAnimation() {
        val rotateAnimation= RotateAnimation(0f,359f, RotateAnimation.RELATIVE_TO_SELF,0.5f,
            RotateAnimation.RELATIVE_TO_SELF,0.5f)
        rotateAnimation.fillAfter=true
        rotateAnimation.duration=500
        rotateAnimation.repeatCount=1
        rotateAnimation.interpolator= LinearInterpolator()

        rotateAnimation.detachWallpaper=true
        btn_refresh_user.startAnimation(rotateAnimation)
    }

    // Refreshes each time the tab becomes visible; if this runs before initView, both helpers are
    // still null and the safe calls do nothing.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser){
            refreshData()
        }

    }

    // Maps pageType 6 to userAdapter and 5 to onlineUserAdapter; every other value, including 1,
    // uses anchorAdapter.
    private fun getCurrentAdapter():BaseQuickAdapter<*, BaseViewHolder>{
        return when (pageType) {
            6   -> userAdapter
            5 -> onlineUserAdapter
            else                -> anchorAdapter
        }
    }

    override fun initData() {

        // A null list is treated as a failed fetch; any non-null list, including an empty one, is
        // passed to the helper as a finished page.
        viewModel.homeItemListLiveData.observe(this, object : Observer<List<GirlsModel>> {
            override fun onChanged(t: List<GirlsModel>?) {
                if (t == null) {
                    anchorRefreshHelper?.onFetchDataError()
                } else {
                    anchorRefreshHelper?.onFetchDataFinish(t)
                }
            }
        })

        viewModel.bannerListLiveData.observe(this, object : Observer<List<BannerModel>> {
            override fun onChanged(t: List<BannerModel>?) {
                // Null and empty lists both hide the banner, which stays null on pages without a
                // header, so those pages ignore banner data.
                if (t.isNullOrEmpty()) {
                    banner?.visibility = View.GONE
                } else {
                    banner?.visibility = View.VISIBLE
                    banner?.a(t)
                }
            }

        })

        viewModel.userLiveData.observe(this, object : Observer<List<UsersModel>> {
            override fun onChanged(t: List<UsersModel>?) {
                if (t == null) {
                    userRefreshHelper?.onFetchDataError()
                } else {
                    userRefreshHelper?.onFetchDataFinish(t)
                }

            }

        })
    }

    // The user type, not pageType, decides whether the user list or the anchor list reloads.
    private fun refreshData() {
        if (UserInfoMannager.isSpecialType()) {
            userRefreshHelper?.refresh()
        } else {
            anchorRefreshHelper?.refresh()
        }
    }

    override fun getLayoutId(): Int =R.layout.layout_refresh_recyclerview


    override fun onDestroyView() {
        super.onDestroyView()

    }

    // Keeps the gap between the two columns equal to the outer margins. With s = 5dp, a
    // right-column item gets s on the left and 2s on the right, and a left-column item the
    // reverse, so the middle gap is s + s = 2s. For example, on pageType 1 layout position 4
    // becomes index 3: left 5dp, right 10dp, top 5dp, bottom 5dp.
    inner class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State?
        ) {

            var params = view.layoutParams as RecyclerView.LayoutParams
            //获取当前位置，行列的位置
            var position = params.viewLayoutPosition

            // On header pages layout position 0 is the header, which gets no offset, and the items
            // are renumbered from 0.
            if (pageType == 1 || pageType == 5) {
                position -= 1
                if (position < 0) {
                    outRect.set(0, 0, 0, 0)
                    return
                }
            }
            //获取可以设置的间隔像素
            val spacing = ViewUtil.dp2px(5f)
            var spacingLeft: Int
            var spacingRight: Int
            if (position % 2 == 1) {
                //右边
                spacingLeft = spacing
                spacingRight = spacing * 2
            } else {
                //左边
                spacingLeft = spacing * 2
                spacingRight = spacing
            }
            var spacingTop = spacing
            var spacingBottom = spacing
            // Indexes 0 and 1 form the first row, so they get a doubled top gap of 2s.
            if (position == 0 || position == 1) {
                //第一行
                spacingTop *= 2
            }
            outRect.set(spacingLeft, spacingTop, spacingRight, spacingBottom)

        }
    }

    // Only the first item after any header gets a 10dp top gap, and every other row gets no
    // offsets.
    inner class LineItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State?

        ) {
            var params = view.layoutParams as RecyclerView.LayoutParams
            //获取当前位置，行列的位置
            var position = params.viewLayoutPosition

            if (pageType == 1 || pageType == 5) {
                position -= 1
                if (position < 0) {
                    outRect.set(0, 0, 0, 0)
                    return
                }
            }

            if (position == 0){
                //获取可以设置的间隔像素
                val spacing = ViewUtil.dp2px(10f)
                outRect.set(0, spacing, 0, 0)
            }else{
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    fun getOrderEntry():OrderEntryModel? = orderEntry

    // Stores the entry used by the order click handler, including null. A count of zero or below
    // hides the counter, and a positive count shows it in the wording for the current user type.
    fun updateOrderInfo(pendOrderCount:Int, orderEntry: OrderEntryModel?){
        this.orderEntry = orderEntry
        if (pendOrderCount <= 0){
            this.countView?.visibility = (View.INVISIBLE)
        }else{
            this.countView?.visibility = (View.VISIBLE)
            if(UserInfoMannager.isSpecialType()){
                countView?.text = String.format(getString(R.string.can_grab_count),pendOrderCount)
            }else{
                countView?.text = String.format(getString(R.string.can_date_anchor_count),pendOrderCount)
            }
        }
    }

}
