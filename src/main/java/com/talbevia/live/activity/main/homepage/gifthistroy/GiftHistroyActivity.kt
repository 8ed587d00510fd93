/*
 * Shows a gift-history screen with two tabs, one for sent and one for received gifts, each a
 * fragment in a ViewPager under a MagicIndicator tab strip. setViewData builds the titles,
 * fragments, pager adapter and navigator in that order. ViewPagerHelper and the title click
 * listeners keep the strip and the pager in step in both directions. The lifecycle and key
 * overrides add nothing beyond reporting to the NBS instrumentation agent around each framework
 * call.
 */
package com.talbevia.live.activity.main.homepage.gifthistroy

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import kotlinx.android.synthetic.main.activity_gift_histroy.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

@Route(path = "/main/histroy")
@NBSInstrumented
class GiftHistroyActivity : BaseActivity<MainViewModel>(),ViewPager.OnPageChangeListener {

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    /**
     * Filled in setViewData with send first, then receive. This order must match titles, because
     * page i shows fragments[i] under titles[i].
     */
    val fragments = ArrayList<BaseFragment<*>>()
    /**
     * Assigned in setViewData before the navigator adapter is attached. navigatorAdapter reads it,
     * and any earlier read would throw UninitializedPropertyAccessException.
     */
    private lateinit var titles:List<String>

    override fun requestLayoutId() = R.layout.activity_gift_histroy



    override fun setViewData(savedInstanceState: Bundle?) {
        titles = listOf(
            getString(R.string.string_send_gift_detaik),
            getString(R.string.string_recive_gift_detaik)
        )
        setTitle(getString(R.string.string_friend_send_gift_detaik))
        fragments.add(SendGiftragment())
        fragments.add(ReceiveGiftFragment())
        // With two pages, a limit of 2 keeps the page that is off screen attached instead of
        // destroying its fragment on each swipe.
        viewpager.offscreenPageLimit = fragments.size
        var formManger = supportFM
        val commonPagerAdapter = CommonPagerAdapter(fragments, formManger)
        viewpager.adapter = commonPagerAdapter
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = navigatorAdapter
        magicIndicator.navigator = commonNavigator
        // Binding forwards pager scroll and selection events to the indicator, so the line and the
        // title colors follow swipes. Title clicks work the other way, by setting currentItem.
        ViewPagerHelper.bind(magicIndicator, viewpager)
        viewpager.currentItem = 0
        viewpager.addOnPageChangeListener(this)
    }

    /**
     * Built with the activity, but only queried once it is assigned to the navigator in
     * setViewData, and titles is set by then. getCount decides how many tab views the navigator
     * creates and which titles[index] it reads.
     */
    private val navigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return titles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val scaleTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
            scaleTransitionPagerTitleView.text = titles[index]
            scaleTransitionPagerTitleView.textSize = 16f
            val padding = ViewUtil.dp2px(3f)
            scaleTransitionPagerTitleView.setPadding(padding, 0, padding, 0)
            scaleTransitionPagerTitleView.minScale = 1.0f
            scaleTransitionPagerTitleView.normalColor = Color.parseColor("#5B5B5B")
            scaleTransitionPagerTitleView.selectedColor = Color.parseColor("#25252E")
            // A click moves the pager to this tab. The enter and exit calls bracket the work so
            // the agent can time the click.
            scaleTransitionPagerTitleView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    NBSActionInstrumentation.onClickEventEnter(v, this)
                    viewpager.currentItem = index
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
            return scaleTransitionPagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val wrapPagerIndicator = LinePagerIndicator(context)
           // MODE_EXACTLY draws the line at the fixed lineWidth, here 50dp converted to pixels,
           // instead of matching the title width. lineHeight is in raw pixels, so the 2f is not
           // scaled by density.
           wrapPagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
            wrapPagerIndicator.setColors(
                Color.parseColor("#ffff5c9e")
            )
            wrapPagerIndicator.lineWidth = ScreenUtils.dip2px(this@GiftHistroyActivity, 50F).toFloat()
            wrapPagerIndicator.lineHeight = 2f
            return wrapPagerIndicator
        }


    }
    override fun observeLiveData() {

    }
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * The page is already selected when this runs, so the assignment leaves the pager where it is.
     * The enter and exit calls report the selection to the NBS agent.
     */
    override fun onPageSelected(position: Int) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this)
        viewpager.currentItem = position
        NBSActionInstrumentation.onPageSelectedExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the traced span covers all of the base
        // class's creation work. The end call follows it.
        NBSTraceEngine.startTracing(GiftHistroyActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GiftHistroyActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GiftHistroyActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GiftHistroyActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // Start and stop are reported before the framework call. Resume and restart are handled
        // differently: begin and end calls bracket the framework call.
        NBSApplicationStateMonitor.getInstance().activityStarted(GiftHistroyActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GiftHistroyActivity::class.java.name)
        super.onStop()
    }
}
