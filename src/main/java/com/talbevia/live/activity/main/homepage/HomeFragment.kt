/*
 * Hosts the home screen: five sub-page fragments in a ViewPager, with a MagicIndicator tab strip
 * kept in step with it. initData fills the titles and pages that initView later reads for the
 * adapter, offscreen limit and tab count, so initData has to run first. Sub-pages that are
 * BaseHomeSubPage instances pass their not-at-top signal up to the single outer RefreshListener.
 * Tab changes come from taps, swipes, an EventBus event and the view model's LiveData. Every tab
 * change goes through onPageSelected, which reports statistics and can force the pager back to the
 * second tab.
 */
package com.talbevia.live.activity.main.homepage

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.CloseChatFragment
import com.talbevia.live.activity.main.homepage.pages.FocusonFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.activity.main.homepage.pages.NewestFragment
import com.talbevia.live.activity.main.homepage.pages.circle.CircleTabFragment
import com.talbevia.live.event.EventCurrentFragment
import com.hw.ycshareelement.transition.ShareElementInfo
import com.quararen.prouter.PRouter
import com.quararen.ut.StatusBarUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.ScaleTransitionPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.Subscribe

class HomeFragment : BaseFragment<HomeSubPageViewModel>(), View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Index i of this array titles pages[i]. The navigator adapter reads it, so touching the
     * adapter before initData throws UninitializedPropertyAccessException.
     */
    private lateinit var tittles: Array<String>
    private var refreshListener: RefreshListener? = null
    private val pages = ArrayList<Fragment>()
    /**
     * Supplies the tab strip: the count comes from tittles, then one scaling title view per
     * position, then a single line indicator.
     */
    private val navigatorAdapter = object : CommonNavigatorAdapter() {
        override fun a(): Int {
            return tittles.size
        }

        // Each title looks up the pager again when tapped and moves it to its own position. That
        // move triggers onPageSelected, just as a swipe does.
        override fun a(context: Context, position: Int): IPagerTitleView {
            val clipPagerTitleView = ScaleTransitionPagerTitleView(context)
            clipPagerTitleView.setText(tittles[position])
            clipPagerTitleView.setTextSize(20f)
            val padding = ViewUtil.dpToPx(3f)
            clipPagerTitleView.setPadding(padding, 0, padding, 0)
            clipPagerTitleView.setNormalColor(Color.parseColor("#9B9B9B"))
            clipPagerTitleView.setSelectedColor(Color.parseColor("#25252E"))
            clipPagerTitleView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    val viewPager = requireView().findViewById<ViewPager>(R.id.vpHomePages)
                    viewPager.currentItem = position
                }

            })
            return clipPagerTitleView
        }

        // The sizes are converted from dp to pixels before use, so the indicator has the same
        // physical size on every screen density.
        override fun a(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.setMode(1)
            indicator.d(ViewUtil.dpToPx(7f).toFloat())
            indicator.a(ViewUtil.dpToPx(4f).toFloat())
            indicator.setColors(Color.parseColor("#ff5c9e"))
            indicator.c(ViewUtil.dpToPx(2f).toFloat())
            return indicator
        }

    }

    fun setRefreshListener(refreshListener: RefreshListener?){
        this.refreshListener = refreshListener
    }


    override fun initData(argments: Bundle?) {
        tittles = arrayOf(
            resources.getString(R.string.string_home_hot),
            resources.getString(R.string.string_home_cloase_chat),
            resources.getString(R.string.string_home_new_star),
            resources.getString(R.string.string_my_follows),
            resources.getString(R.string.home_orzne)
        )
        pages.add(HotHomePageFragment())
        pages.add(CloseChatFragment())
        pages.add(NewestFragment())
        pages.add(FocusonFragment())
        pages.add(CircleTabFragment())


        // Only BaseHomeSubPage pages get the bridge, and other pages never report scrolling. The
        // !! means a listener must already be set through setRefreshListener or
        // registerRefreshListener before any sub-page calls onNotAtTop.
        for (page in pages){
            if(page is BaseHomeSubPage<*>){
                page.setNonNullRefreshListener(object : BaseHomeSubPage.RefreshListener {
                    override fun onNotAtTop(value: Boolean) {
                        getRefreshListener()!!.onRefresh(value)
                    }
                })
            }
        }

    }

    override fun initView(rootView: View?) {


        // Top padding equal to the status bar height keeps the tab row from sitting under the
        // status bar.
        requireView().findViewById<LinearLayout>(R.id.linearlayout).setPadding(0, StatusBarUtil.getStatusBarHeight(context),0, 0)
        // A limit equal to the page count, here 5, keeps every page alive once created, so
        // switching tabs never rebuilds one.
        requireView().findViewById<ViewPager>(R.id.vpHomePages).setOffscreenPageLimit(pages.size)
        val adapter = CommonPagerAdapter(pages, supportFM)

        requireView().findViewById<ViewPager>(R.id.vpHomePages).setAdapter(adapter)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.g(true)
        commonNavigator.setScrollPivotX(0.7f)
        commonNavigator.setAdapter(navigatorAdapter)
        requireView().findViewById<MagicIndicator>(R.id.miHomeTabs).setNavigator(commonNavigator)
        // Binding forwards the pager's scroll and selection to the indicator, so the highlighted
        // title follows swipes.
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.miHomeTabs),
            requireView().findViewById<ViewPager>(R.id.vpHomePages)
        )

        requireView().findViewById<ViewPager>(R.id.vpHomePages).addOnPageChangeListener(this)

        // In this case the pager starts on tab 1 and a live-page request goes out. observeLiveData
        // may later move it to tab 0.
        if (Utility.isGooglePackage()) {
            requireView().findViewById<ViewPager>(R.id.vpHomePages).currentItem = 1
            viewModel.requestLivePage()
        }else{
            requireView().findViewById<ViewPager>(R.id.vpHomePages).currentItem = 0
        }
    }

    override fun observeLiveData() {
        viewModel.canSetLiveData.observe(this, Observer {
            // This is a substring test on the value's text. A value of "200" moves the pager to
            // tab 0, while any text without "200" leaves it where it is.
            if (it.toString().contains("200")){
                view?.findViewById<ViewPager>(R.id.vpHomePages)?.currentItem = 0
            }
        })
    }

    /**
     * Compares the clicked view by identity with the two buttons that setViewData registered.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageButton>(R.id.ivSearch)) {
            // Uses the same charge flags as onPageSelected. While they hold, search is replaced by
            // the first-charge dialog.
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                com.galmeto.base.dialog.FirstChargeDialog().show(fragmentManager!!)
            }else {
                PRouter.openUrl(context!!, "/search/search")
            }
        } else if (v == requireView().findViewById<ImageButton>(R.id.ivRanking)) {
            PRouter.openUrl(context!!, "/main/RankListActivity")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans onCreate to onDestroy, which outlasts the view. onEvent ignores
        // events that arrive while there is no view.
        registEventBus(this)
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    /**
     * Does nothing when the fragment has no view, because registration outlives the view.
     */
    @Subscribe
    fun onEvent(event: EventCurrentFragment) {
        view?.findViewById<ViewPager>(R.id.vpHomePages)?.currentItem = event.position
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


    }

    /**
     * Tab 0 reports "rm", tab 2 reports "xx" and tab 3 reports "gz". Tabs 1 and 4 report nothing.
     */
    override fun onPageSelected(position: Int) {
        if (position ==0){
            viewModel.reportLiveListStatistics("rm","1");
        }else if(position ==1){
        }else if (position==2){
            viewModel.reportLiveListStatistics("xx","1");
        }else if (position == 3){
            viewModel.reportLiveListStatistics("gz","1");
        }


        // Users who have not recharged yet are kept on the second tab and offered the first-charge dialog
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge){
            // Setting the item here calls onPageSelected again. For example, a swipe to tab 3
            // reports "gz" and then sets tab 1. The nested call with position 1 reports nothing
            // and shows the dialog once. Setting tab 1 again inside that call does not call back,
            // since the item is unchanged.
            requireView().findViewById<ViewPager>(R.id.vpHomePages).currentItem = 1
            if (position == 1) {
                com.galmeto.base.dialog.FirstChargeDialog().show(fragmentManager!!)
            }
        }
    }

    fun getRefreshListener(): RefreshListener? {
        return refreshListener
    }


    /**
     * Yields -1 when there is no view, so nothing is reloaded. Pages that are not BaseHomeSubPage
     * are skipped.
     */
    fun refreshCurrentPage(){
        val currentItem = view?.findViewById<ViewPager>(R.id.vpHomePages)?.currentItem ?: -1
        if(currentItem >= 0){
            val fragment = pages[currentItem]
            if(fragment is BaseHomeSubPage<*>){
                fragment.reload()
            }
        }
    }


    override fun setViewData(savedInstanceState: Bundle?) {
        // Both buttons share this fragment as their listener, and onClick tells them apart.
        requireView().findViewById<ImageButton>(R.id.ivSearch).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ivRanking).setOnClickListener(this)
    }




    /**
     * The notAtTop value is the one a sub-page passed to onNotAtTop, forwarded without change.
     */
    interface RefreshListener{
        fun onRefresh(notAtTop:Boolean)
    }

    /**
     * Same effect as setRefreshListener, but the parameter cannot be null.
     */
    fun registerRefreshListener(refreshListener: HomeFragment.RefreshListener){
        this.refreshListener = refreshListener
    }

    /**
     * Returns early without a view and falls back to index 0 if the item is null. Unlike
     * refreshCurrentPage, it casts without a type check, so the current page must be a
     * BaseHomeSubPage.
     */
    fun prepareShareElement(info: ShareElementInfo<*>) {
        if(view?.findViewById<ViewPager>(R.id.vpHomePages) == null){
            return
        }
        pages[view?.findViewById<ViewPager>(R.id.vpHomePages)?.currentItem?:0]
            .let {
                (it as BaseHomeSubPage<*>).scrollToSharedItem(info)
            }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
