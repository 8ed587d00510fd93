/*
 * Shows a paged grid of gifts inside the chat input area, lets the user pick one and send it
 * through ChatInputPanModel, and links out to recharge and VIP screens. initView reads the
 * arguments set by newInstance and wires the buttons. initData then observes the model, and each
 * gift list it emits rebuilds the pages, grids and dot indicators through buildGiftPages. The
 * tapped gift is held in selectedGift, which both the send button and the post-send gift animation
 * read.
 */
package com.dramevik.chat.pages.im.chat.input

import androidx.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.quararen.base.view.CommonViewPagerAdapter
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.fragment.BaseVmFragment
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.GiftAnimationModel
import com.dramevik.chat.model.GiftBeen
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.pages.im.chat.ChatInputPanModel
import com.dramevik.chat.pages.user.mine.MineVipActivity
import com.galmeto.moudule.user.wallet.MyWalletActivity
import com.dramevik.chat.utils.ChannelUtils
import com.dramevik.chat.utils.ToastUtils
import kotlinx.android.synthetic.main.view_gift_pan.*

class GiftPanFragment : BaseVmFragment<ChatInputPanModel>() {
    override fun shareViewModelWithParent(): Boolean = true
    private var bgTheme = 1
    var giftType = 1
        private set
    // Sent with every gift, and a non-empty value is the only case in which a send result turns
    // into a gift animation.
    var timeLineId = ""
        private set
    private var auid = ""

    private val pageGiftLists = arrayListOf<ArrayList<GiftBeen.GrabsBean>>()
    private val pageViews = arrayListOf<View>()
    private val dotViews = arrayListOf<View>()

    private var selectedView: View? = null
    // Selection is shared across all pages, so picking a gift on one page replaces a pick made on
    // another.
    private var selectedGift: GiftBeen.GrabsBean? = null

    private val pagerAdapter = CommonViewPagerAdapter(pageViews)


    override fun initView() {
        // Without arguments the defaults stay, so giftType remains 1 and timeLineId stays empty.
        arguments?.getInt("giftType")?.let { giftType = it }
        arguments?.let { timeLineId = it.getString("time_line_id") }
        viewpager.adapter = pagerAdapter
        viewpager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                setSelectedDot(position)
            }
        })
        tvGoRecharge.setOnClickListener {
            // The channel decides whether recharge opens the web recharge page in WebActivity or
            // the native wallet screen.
            if (ChannelUtils.useWebRecharge()) {
                val webModel = WebTransportModel()
                webModel.url = AppConfig.RECHARGE_URL
                webModel.title = context?.getString(R.string.title_str_recharge)
                webModel.auid = auid
                WebActivity.startWebActivity(context, webModel)
            } else {
                MyWalletActivity.start(context)
            }
        }
        btnSendGift.setOnClickListener {
            // Sending needs a selected gift; with none, only a toast is shown and the model is not
            // called.
            selectedGift?.let {
                viewModel.sendGift(it, giftType, timeLineId)
            } ?: ToastUtils.show(context, getString(R.string.tip_no_gift_select))
        }
        ivGetVip.setOnClickListener {
            val webModel = WebTransportModel()
            webModel.url = AppConfig.VIP_URL
            webModel.uid = UserInfoMannager.getUserId()
            MineVipActivity.start(
                context, webModel
            )
        }


        strMyCoins.text = UserInfoMannager.getUser()?.coin.toString()
        arguments?.getInt("bgTheme")?.run { bgTheme = this }
        // Theme 2 switches to the dark drawables and colours, and any other value keeps the layout
        // defaults.
        if (bgTheme == 2) {
            giftView.setBackgroundResource(R.drawable.shape_bg_gift_dark)
            ivGetVip.setImageResource(R.drawable.room_img_vip1_n)
            vLine.setBackgroundColor(Color.parseColor("#AB9999"))
            strMyCoins.setTextColor(Color.WHITE)
            llBottom.setBackgroundColor(Color.parseColor("#f51B1818"))
        }
        // Users who are already VIP do not see the VIP entry.
        if (UserInfoMannager.isVip())
            ivGetVip.visibility = View.GONE
    }

    override fun initData() {
        viewModel.giftBeenLivedata.observe(this, Observer<GiftBeen> {
            // Each emission fully replaces the existing pages, so a refreshed gift list never adds
            // to old pages.
            buildGiftPages(it!!)
        })
        viewModel.buyGiftLiveData.observe(this, Observer<Unit> {

        })
        viewModel.onRefreshMyCoinLiveData.observe(this, Observer {
            strMyCoins.text = UserInfoMannager.getUser()?.coin.toString()
        })
        viewModel.giftSendLiverData.observe(this, Observer<GiftAnimationModel.DataBean> {
            if (!TextUtils.isEmpty(timeLineId)) {
                postGiftAnimation(it!!)
            }
        })
    }

    override fun getLayoutId() = R.layout.view_gift_pan

    // Splits the gifts into pages of halfScreenGiftsPerPage, each with its own dot indicator
    private fun buildGiftPages(been: GiftBeen) {
        // Page count rounds up, and an empty or null list still gives one page. For example, 17
        // gifts give 17 / 8 = 2, and the remainder of 1 makes it 3. 16 gifts give exactly 2, and 0
        // gifts give 1 empty page.
        var pageSize = (been.grabs?.size ?: 0) / halfScreenGiftsPerPage
        if (pageSize == 0) {
            pageSize = 1
        } else if (been.grabs!!.size % halfScreenGiftsPerPage > 0) {
            pageSize++
        }
        pageGiftLists.clear()
        pageViews.clear()
        lll_dot.removeAllViews()
        dotViews.clear()
        for (i in 0 until pageSize) {
            val pageGiftList = arrayListOf<GiftBeen.GrabsBean>()
            (0 until halfScreenGiftsPerPage).forEach {
                // Past the end of the list this skips the remaining slots, so only the last page
                // can hold fewer than eight gifts. With 17 gifts, page 2 holds only index 16.
                if (i * halfScreenGiftsPerPage + it >= (been.grabs?.size ?: 0)) {
                    return@forEach
                }
                pageGiftList += been.grabs[i * halfScreenGiftsPerPage + it]
            }

            pageGiftLists += pageGiftList

            val recyclerView = LayoutInflater.from(context)
                .inflate(R.layout.gridview, viewpager, false) as RecyclerView
            pageViews += recyclerView
            recyclerView.layoutManager = GridLayoutManager(context, 4)
            val adapter = GiftItemAdapter(bgTheme)
            recyclerView.adapter = adapter
            adapter.setNewData(pageGiftList)
            // Clears the selected state of the view tapped earlier, possibly on another page, and
            // records the new view and gift, showing the gift's comment text.
            adapter.clickListener = { v, grabsBean ->
                selectedView?.isSelected = false
                selectedView = v
                selectedGift = grabsBean
                giftContent.text = grabsBean.comment
            }
            val dotView = LayoutInflater.from(context)
                .inflate(R.layout.item_gift_pan_dot, lll_dot, false)
            if (bgTheme == 2) {
                dotView.setBackgroundResource(R.drawable.selector_fff_5a5a5a_2radius)
            }
            dotViews += dotView
            lll_dot.addView(dotView)
        }
        // Safe to index here because pageSize is at least 1, so dotViews always holds at least one
        // dot.
        setSelectedDot(0)
        // Runs after pageViews is refilled, so the pager adapter built from that list picks up the
        // new pages.
        pagerAdapter.notifyDataSetChanged()
    }

    private fun postGiftAnimation(data: GiftAnimationModel.DataBean) {
        GiftAnimationModel().makeGiftAnimationModel(
            data,
            selectedGift,
            UserInfoMannager.getUser(),
            "1",
            1,
            "1",
            "0"
        ).apply {
            // Publishes the built animation model through the view model's LiveData.
            viewModel.giftAnimationLiverData.value = this
        }

    }

    // Each page has exactly one dot, so pager positions passed in from onPageSelected always index
    // a valid dot.
    private fun setSelectedDot(index: Int) {
        dotViews.forEach { it.isSelected = false }
        dotViews[index].isSelected = true
    }

    companion object {
        /**
         * With the four-column grid set in buildGiftPages, eight gifts fill two rows per page.
         */
        private const val halfScreenGiftsPerPage = 8
        /**
         * The argument keys stored here are the ones initView reads back.
         */
        fun newInstance(bgTheme: Int, giftType: Int, timeLineId: String): GiftPanFragment {
            val giftPanFragment = GiftPanFragment()
            val args = Bundle()
            args.putInt("bgTheme", bgTheme)
            args.putInt("giftType", giftType)
            args.putString("time_line_id", timeLineId)
            giftPanFragment.setArguments(args)
            return giftPanFragment
        }
    }

}
