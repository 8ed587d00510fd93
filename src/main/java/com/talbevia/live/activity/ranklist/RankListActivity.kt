/*
 * Shows a two-tab ranking screen. setViewData builds matching title and fragment lists, feeds the
 * fragments to a ViewPager through CommonPagerAdapter, and drives a MagicIndicator tab strip from
 * the titles through MyCommonNavigatorAdapter. ViewPagerHelper keeps the strip and the pager in
 * step, and tapping a title sets the pager's current item directly. Each page change rebuilds the
 * strip's adapter and tells the selected fragment to report its scroll progress; the fragments
 * report back through a callback that sets the alpha of the vBarBg view. The lifecycle overrides
 * only wrap the base calls with NetworkBench instrumentation.
 */
package com.talbevia.live.activity.ranklist

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.SimpleBaseActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * Registered under this ARouter path, so other screens can open it by path instead of by class.
 */
@Route(path = "/main/RankListActivity")
@NBSInstrumented
class RankListActivity : SimpleBaseActivity() {

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    /**
     * Reports the key press to instrumentation, then returns the base class's result, so key
     * handling itself is unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,  "com.talbevia.live.activity.ranklist.RankListActivity")
        return super@RankListActivity.onKeyDown(keyCode, event)
    }

    /**
     * Tracing starts before super.onCreate and the end marker follows it, so the traced span
     * covers all of the base creation work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing( "com.talbevia.live.activity.ranklist.RankListActivity")
        super@RankListActivity.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns( "com.talbevia.live.activity.ranklist.RankListActivity")
        super@RankListActivity.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Uses the same begin, super, end bracketing as onRestart and onStart; the hooks add no
     * lifecycle logic of their own here.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RankListActivity::class.java.name)
        super@RankListActivity.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RankListActivity::class.java.name)
        super@RankListActivity.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Only a state-monitor call comes before super, and no end marker follows.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RankListActivity::class.java.name)
        super@RankListActivity.onStop()
    }

    /**
     * 头部指示器适配器
     */
    inner class MyCommonNavigatorAdapter : CommonNavigatorAdapter() {
        /**
         * The count follows titles, so titles must hold one entry for each page in pageList or the
         * strip and the pager will disagree.
         */
        override fun getCount(): Int {
            return titles.size
        }

        /**
         * Builds one tab per title; the click listener captures index, so tapping tab i moves the
         * pager to page i.
         */
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
            colorTransitionPagerTitleView.text = titles[index]
            colorTransitionPagerTitleView.textSize = 18f
            colorTransitionPagerTitleView.selectedColor = Color.BLACK
            colorTransitionPagerTitleView.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        NBSActionInstrumentation.onClickEventEnter(v, this)
                        // Changing currentItem to a different page fires onPageSelected, so a tap
                        // goes through the same refresh-and-notify path as a swipe.
                        findViewById<ViewPager>(R.id.vpRankPages).currentItem = index

                        NBSActionInstrumentation.onClickEventExit()
                    }
                })
            colorTransitionPagerTitleView.normalColor = Color.parseColor("#9B9B9B")
            return colorTransitionPagerTitleView
        }

        /**
         * Builds an underline indicator in MODE_WRAP_CONTENT with a single colour, passed as a
         * one-element vararg.
         */
        override fun getIndicator(context: Context): IPagerIndicator? {
            val linePagerIndicator = LinePagerIndicator(context)
            linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
            linePagerIndicator.d(ViewUtil.dp2px(7f).toFloat())
            linePagerIndicator.a(ViewUtil.dp2px(4f).toFloat())//圆角
            linePagerIndicator.setColors(*arrayOf(Color.parseColor("#7348F5")))
            linePagerIndicator.c(ViewUtil.dp2px(2f).toFloat())//距离底部
            return linePagerIndicator
        }
    }

    /**
     * Every id looked up in setViewData (vpRankPages, magicRankTab, ivBack, vBarBg) must exist in
     * this layout.
     */
    override fun requestLayoutId(): Int {
        return R.layout.activity_rank_list
    }

    /**
     * Holds the pages in tab order; the page at index i must pair with titles[i].
     */
    private var pageList = ArrayList<Fragment>()

    private val titles = ArrayList<String>()

    /**
     * position must be a valid index into pageList, or the lookup throws. The two type checks run
     * independently, so a fragment of either type is notified.
     */
    private fun notifyPageSelected(position: Int) {
        pageList[position].let {
            if (it is PKRankListFragment) {
                it.notifyScrollProgress()
            }
            if (it is RankListFragment) {
                it.notifyScrollProgress()
            }
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Titles and pages are appended in the same order: the star rank pairs with the "consume"
        // list and the rich rank with the "recharge" list.
        titles.add(getString(R.string.string_star_rank))
        titles.add(getString(R.string.string_rich_rank))
        pageList.add(RankListFragment.newInstance("consume"))
        pageList.add(RankListFragment.newInstance("recharge"))
        // The limit equals the page count (2), so every page stays created and switching tabs
        // keeps each fragment alive.
        findViewById<ViewPager>(R.id.vpRankPages).offscreenPageLimit = pageList.size
        val pagerAdapter = CommonPagerAdapter(pageList, supportFM)
        findViewById<ViewPager>(R.id.vpRankPages).adapter = pagerAdapter
        val commonNavigator = CommonNavigator(this)
        commonNavigator.a(true)
        commonNavigator.setAdapter(MyCommonNavigatorAdapter())
        findViewById<MagicIndicator>(R.id.magicRankTab).setNavigator(commonNavigator)
        // Binding forwards the pager's scrolling and selection to the indicator, so the underline
        // and the title colours follow swipes.
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.magicRankTab),
            findViewById<ViewPager>(R.id.vpRankPages)
        )
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)

                this@RankListActivity.onBackPressed()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        findViewById<ViewPager>(R.id.vpRankPages).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                // A fresh adapter instance replaces the old one on every selection, so the strip
                // rebuilds its title views.
                commonNavigator.setAdapter(MyCommonNavigatorAdapter())
                notifyPageSelected(position)
                NBSActionInstrumentation.onPageSelectedExit()
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // ViewPager does not report the initial page through onPageSelected, so page 0 is notified
        // here by hand.
        notifyPageSelected(0)
        // Every fragment writes its reported alpha to the same vBarBg view, so the bar shows
        // whichever fragment reported last.
        pageList.forEach {
            (it as? RankListFragment)?.let { item ->
                item.scrollCallback = ({ alpha: Float ->
                    findViewById<View>(R.id.vBarBg).alpha = alpha
                })
            }
            ((it as? PKRankListFragment)?.let { item ->
                item.setScrollCallback({ alpha: Float ->
                    findViewById<View>(R.id.vBarBg).alpha = alpha
                })
            })
        }
    }

    /**
     * Returning false leaves out the base toolbar; ivBack in the layout handles going back.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }
}
