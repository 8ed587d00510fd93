/*
 * Hosts one page per honor level in a ViewPager, with tabs in a MagicIndicator. Honor data comes
 * from a ViewModel scoped to the activity. The first delivery that has honors builds the titles,
 * the pages, the tab navigator and the pager listeners, and later deliveries are ignored. Each
 * page reports an alpha value that is applied to a shared cover view.
 */
package com.galmeto.moudule.user.vip

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.moudule.user.R

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 贵族页面容器
 */
class NobleFragment : BaseFragment<VipNobleViewModel>() {

    /**
     * Kept in step with pagesFragments: index i holds the title for page i.
     */
    private val honorTitles = ArrayList<String>()
    private val pagesFragments = ArrayList<NoblePagesFragment>()

    override fun observeLiveData() {
        // Scoping to the activity shares this ViewModel with the host activity. activity!! throws
        // if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!)[VipNobleViewModel::class.java]
        viewModel!!.getVipHonorData().observe(this, Observer {
            it?.let {
                updateHonorTabs(it)
            }
        })
    }

    override fun initView(rootView: View?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initData(argments: Bundle?) {
    }

    override fun requestLayoutId() = R.layout.fragment_hodle_controller

    private fun updateHonorTabs(data: ViphonorModel) {
        // Builds the tabs only once, because after the first non-empty list the titles are already
        // filled.
        if (!honorTitles.isNullOrEmpty()) {
            return
        }
        honorTitles.clear()
        data.viphonor.honor.run {
            var specialIndex = 0
            (0..lastIndex).forEach {
                val honor = this[it]
                var innerHonor = honor.honor
                // Keeps the last two characters of a longer name. For example, "ABCDE" gives index
                // 3, which keeps "DE"; names of two characters or fewer stay as they are.
                val index = innerHonor.length - 2
                if (innerHonor.length > 2) {
                    innerHonor = innerHonor.substring(index, innerHonor.length)
                }
                honorTitles.add(innerHonor)
                pagesFragments.add(NoblePagesFragment.newInstance(it))

                // The honor whose level equals the user's level becomes the starting page. A later
                // match overrides an earlier one, and with no match the start is 0.
                if (honor.level == viewModel!!.getUserLevel()) {
                    specialIndex = it
                }
            }
            val magicIndicator = CommonNavigator(context).apply {
                a(true)
                adapter = MyCommonNavigatorAdapter()
            }
            val adapter = CommonPagerAdapter(pagesFragments, supportFM)
            requireView().findViewById<ViewPager>(R.id.vpNobles).adapter = adapter
            requireView().findViewById<MagicIndicator>(R.id.tabNoble).navigator = magicIndicator
            // Keeps the tab strip in step with the pager's scrolling and page selection.
            ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.tabNoble), requireView().findViewById<ViewPager>(R.id.vpNobles))

            pagesFragments.forEach {
                // Every page can change the shared cover's transparency.
                it.setOnAlphaChangeListener { alpha -> setCoverAlpha(alpha.toFloat()) }
            }
            requireView().findViewById<ViewPager>(R.id.vpNobles).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    pagesFragments[position].onSelected()
                }

            })
            // A limit equal to the page count keeps every page alive once it is created, so the
            // pages and their listeners are not destroyed when they go off screen.
            requireView().findViewById<ViewPager>(R.id.vpNobles).offscreenPageLimit = pagesFragments.size
            requireView().findViewById<ViewPager>(R.id.vpNobles).currentItem = specialIndex
            // The cover starts fully transparent until a page reports an alpha.
            setCoverAlpha(0f)
        }

    }

    /**
     * Reads honorTitles directly, so the titles are filled before this adapter is set.
     */
    inner class MyCommonNavigatorAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return honorTitles.size
        }

        override fun getTitleView(context: Context, positon: Int): IPagerTitleView {
            val simplePagerTitleView = ColorTransitionPagerTitleView(context)
            simplePagerTitleView.text = honorTitles[positon]
            simplePagerTitleView.textSize = 14.0f
            simplePagerTitleView.selectedColor = Color.WHITE
            simplePagerTitleView.normalColor = Color.parseColor("#9B9B9B")
            // Tapping a tab jumps the pager to that page. The onPageSelected listener then
            // notifies the page.
            simplePagerTitleView.setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.vpNobles).currentItem = positon
            }
            return simplePagerTitleView
        }

        /**
         * Returning null means no indicator is drawn under the tabs.
         */
        override fun getIndicator(context: Context): IPagerIndicator? {
            return null
        }

    }

    /**
     * 改变遮罩的透明度
     */
    fun setCoverAlpha(alpha: Float) {
        Log.d("alpha", "alpha$alpha")
        // requireView throws if this is called after the fragment's view is destroyed.
        requireView().findViewById<View>(R.id.vCover).alpha = alpha
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
