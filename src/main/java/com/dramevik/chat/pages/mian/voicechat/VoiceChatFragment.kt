/*
 * Builds the home screen: a tab strip bound to a ViewPager of SubHomePageFragment pages, a banner,
 * and an order-taking card whose visibility depends on user type and channel.
 * UserInfoMannager.isSpecialType() decides the tabs once, lazily. Special users get two pages
 * (types 5 and 6) and everyone else gets four (types 1 to 4). The titles and pages arrays must
 * stay the same length and order, because tab i selects page i. initView wires the views and
 * initData then registers the observers and calls refreshData, so updates from the view model land
 * on views that are already set up.
 */
package com.dramevik.chat.pages.mian.voicechat

import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.ibanner.interfaces.ViewPagerHolder
import com.ibanner.interfaces.ViewPagerHolderCreator
import com.ibanner.view.IndicatorAdapter
import com.quararen.ut.ViewUtil
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.CommonPagerAdapter
import com.dramevik.chat.base.fragment.BaseVmFragment
import com.dramevik.chat.manager.UserInfoMannager
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.pages.search.ChatServiceSearchActivity
import com.dramevik.chat.pages.user.mine.MineVipActivity
import com.dramevik.chat.utils.ChannelUtils
import com.dramevik.chat.view.QiliaoIndicator
import com.dramevik.chat.view.ScaleTransitionPagerTitleView

import kotlinx.android.synthetic.main.fragment_voice_chat.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 首页
 */
class VoiceChatFragment : BaseVmFragment<HomeViewModel>() {
    /**
     * requireContext throws if the fragment is not attached, so this is only safe to read while
     * attached, such as in the banner click handlers.
     */
    private val mContext get() = requireContext()
    /**
     * Computed once on first read, so later changes to the user type do not change the tabs. The
     * first read happens through commonNavigatorAdapter.getCount, after the fragment is attached.
     */
    private val tittles by lazy {
        if (UserInfoMannager.isSpecialType()) {
            arrayOf(mContext.resources.getString(R.string.online_user), mContext.resources.getString(R.string.my_fans))
        } else {
            arrayOf(
                mContext.resources.getString(R.string.recommend),
                mContext.resources.getString(R.string.active),
                mContext.resources.getString(R.string.popularity),
                mContext.resources.getString(R.string.nearby)
            )
        }
    }

    /**
     * The order must match tittles. Index 0 is also the page that receives order info in initData.
     */
    private val pageList by lazy {
        if (UserInfoMannager.isSpecialType()) {
            arrayOf(
                SubHomePageFragment.newInstance(5),
                SubHomePageFragment.newInstance(6)
            )
        } else {
            arrayOf(
                SubHomePageFragment.newInstance(1),
                SubHomePageFragment.newInstance(2),
                SubHomePageFragment.newInstance(3),
                SubHomePageFragment.newInstance(4)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_voice_chat
    }

    override fun initView() {
        ivSearch.setOnClickListener {
            val intent = Intent(getActivity(), ChatServiceSearchActivity::class.java)
            startActivity(intent)
        }
        //设置ViewPager
        vpHomePages.offscreenPageLimit = pageList.size
        // childFragmentManager is used because the pages are nested inside this fragment.
        val commonPagerAdapter = CommonPagerAdapter(pageList.toList(), childFragmentManager)
        vpHomePages.adapter = commonPagerAdapter
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setScrollPivotX(0.7f)
        commonNavigator.adapter = commonNavigatorAdapter
        miHomeTabs.navigator = commonNavigator

        // Title clicks drive the pager through setCurrentItem in getTitleView, and this binding
        // sends the pager's scroll and selection back to the tab strip.
        ViewPagerHelper.bind(miHomeTabs, vpHomePages)
        bannerView?.a(object : ViewPagerHolderCreator<IBannerHolder> {
            // Returns a new holder on each call, so each banner page gets its own holder and view.
            override fun a(): IBannerHolder {
                return IBannerHolder()
            }

        })
        // context!! throws if this runs while the fragment is detached.
        bannerView?.setIndicatorAdapter(IndicatorItemAdapter(context!!))
        // The first-charge button is hidden in both branches. Only the order card and the banner
        // swap visibility by user type.
        if (UserInfoMannager.isSpecialType()) {
            cdJieDan.visibility = View.VISIBLE
            bannerView.visibility = View.GONE
            btn_first_charge.visibility = View.GONE
        } else {
            cdJieDan.visibility = View.GONE
            bannerView.visibility = View.VISIBLE
            btn_first_charge.visibility = View.GONE
        }

        //非渠道 则隐藏顶部banner
        if (!ChannelUtils.isChannel()) {
            // This runs after the user-type branch, so for non-channel builds it overrides the
            // VISIBLE set for ordinary users.
            bannerView.visibility = View.GONE
        }
    }


    override fun initData() {
        // it!! throws on a null count. pageList[0] is the first tab, which is recommend for
        // ordinary users and online users for special users.
        viewModel.tvGrabCountLiveData.observe(this, Observer {
            pageList[0].updateOrderInfo(
                it!!,
                viewModel.getOrderEntry()
            )
        })
        viewModel.isShowFirstRecharge.observe(this, Observer {
            // Special users are ignored here, so their banner stays as initView left it.
            if (!UserInfoMannager.isSpecialType()) {
                val list = mutableListOf<Int>()
                list.clear()
                // Example: in a channel build with the flag true and a non-VIP user, the list is
                // [firstChargeIcon, vipIcon] and the banner shows. A VIP user with the flag false
                // gets an empty list and the banner is hidden.
                if (ChannelUtils.isChannel() && it == true)
                    list.add(firstChargeIcon)
                if (!UserInfoMannager.isVip()) list.add(vipIcon)
                // In a non-channel build the banner is hidden whatever the list holds.
                if (list.isNullOrEmpty() || !ChannelUtils.isChannel()) {
                    bannerView.visibility = View.GONE
                } else {
                    bannerView.visibility = View.VISIBLE
                    bannerView.a(list)
                }
            }
        })
        viewModel.userCenterLiveData.observe(this, Observer {
            if (UserInfoMannager.isSpecialType()) {
                // Only "1" hides the order card. Any other value, or a null user center, shows it.
                if (it?.is_disturb == "1") {
                    cdJieDan.visibility = View.GONE
                } else {
                    cdJieDan.visibility = View.VISIBLE
                }
            }
        })
        // Nothing else asks for the order count, the first-charge flag and the user center.
        viewModel.refreshData()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These drawable ids double as the banner's data. bindBanner compares against firstChargeIcon
     * to choose where a tap leads, so any other id is treated as the VIP entry.
     */
    private val firstChargeIcon = R.drawable.ic_first_charge_home
    private val vipIcon = R.drawable.vip_icon_huiyuan_draw

    /**
     * Every indicator view starts unselected. On a page change the new view is marked selected and
     * the previous one is cleared, so only one is selected at a time.
     */
    class IndicatorItemAdapter(private val context: Context) : IndicatorAdapter {
        override fun a(i: Int, viewGroup: ViewGroup): View {
            var view =
                LayoutInflater.from(context).inflate(R.layout.item_indicator_shouchong, viewGroup, false)
            view.isSelected = false
            return view
        }

        override fun a(i: Int, select: View, lastSelect: View) {
            select.isSelected = true
            lastSelect.isSelected = false
        }
    }

    /**
     * An inner class, so it can reach firstChargeIcon, mContext, activity and getString from the
     * fragment.
     */
    inner class IBannerHolder : ViewPagerHolder<Any> {
        lateinit var view: View

        override fun a(context: Context, i: Int, data: Any?) {
            // The data must be a non-null Int drawable id. Anything else makes the cast throw.
            bindBanner(context, i, data as Int)
        }

        fun bindBanner(context: Context, i: Int, imageRes: Int) {
            // This relies on a(context) having already assigned view, because reading the lateinit
            // property before that throws.
            view.findViewById<ImageView>(R.id.iv_banner_img).setImageResource(imageRes)
            view.setOnClickListener {
                if (imageRes == firstChargeIcon) {
                    //首充
                    val webTransportModel = WebTransportModel()
                    webTransportModel.url = AppConfig.FIRST_CHARGE_URL
                    webTransportModel.title = getString(R.string.first_charge_title)
                    webTransportModel.uid = UserInfoMannager.getUserId()
                    WebActivity.startWebActivity(mContext, webTransportModel)
                } else {
                    // Channel builds open the VIP page as a web page, and other builds open the
                    // native MineVipActivity.
                    if (ChannelUtils.isChannel()) {
                        val webTransportModel = WebTransportModel()
                        webTransportModel.url = AppConfig.VIP_WEB_URL
                        webTransportModel.uid = UserInfoMannager.getUserId()
                        WebActivity.startWebActivity(activity, webTransportModel)
                    } else {
                        MineVipActivity.start(mContext)
                    }
                }
            }
        }

        override fun a(context: Context): View {
            // Inflating with a null parent means the layout parameters on the item layout's root
            // are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.layout_souchong_banner_item, null, false)
            return view
        }

    }

    override fun shareViewModelWithActivity(): Boolean {
        return true
    }

    private var controllerListener: ControllerListener<ImageInfo> =
        object : BaseControllerListener<ImageInfo>() {

            override fun onFinalImageSet(s: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                animatable?.start()
            }

        }

    /**
     * Created when the fragment is constructed, but it reads tittles only when getCount or
     * getTitleView runs, which is after the navigator is attached in initView.
     */
    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return tittles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val pagerTitleView = ScaleTransitionPagerTitleView(context)
            pagerTitleView.text = tittles[index]
            pagerTitleView.textSize = 19f
            pagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // This gives each title 14dp of horizontal padding on both sides, converted to pixels
            // for the current screen.
            val padding = ViewUtil.dp2px(14f)
            pagerTitleView.setPadding(padding, 0, padding, 0)
            pagerTitleView.normalColor = Color.parseColor("#BCBCBC")
            pagerTitleView.selectedColor = Color.parseColor("#2B2B2B")
            pagerTitleView.setOnClickListener {
                vpHomePages.setCurrentItem(index)
            }
            return pagerTitleView
        }


        override fun getIndicator(context: Context): IPagerIndicator {
            return QiliaoIndicator(context)
        }

    }
}
