/*
 * Hosts two pages in a ViewPager, TopSelectFragment at index 0 and CircleFragment at index 1. It
 * keeps the rgTab radio buttons and the pager in step in both directions. A publish button is
 * shown only when UserInfoManager.isLiver() is true. That button opens a PubCirclePopouwindow
 * whose photo and video actions both route to the circle-create screen, each with its own
 * media_pub_type. All wiring happens in initView, which ends by checking the first tab after both
 * sync listeners are attached.
 */
package com.talbevia.live.activity.main.homepage.pages.circle

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.helper.UserInfoManager
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.topselect.TopSelectFragment
import com.galmeto.moudule.user.circle.CircleFragment

import kotlinx.android.synthetic.main.fragment_home_tab_circle.*

class CircleTabFragment : SimpleBaseFragment() {
    // Built once per fragment instance, so the pager adapter gets the same two fragment objects
    // each time it is set. The list order fixes which radio button maps to which page index.
    private val pages: List<Fragment> by lazy {
        arrayListOf<BaseFragment<*>>(TopSelectFragment(), CircleFragment.newInstance())
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View?) {
        // When isLiver() is false the button is GONE, so it takes no layout space.
        if (UserInfoManager.isLiver()) {
            view!!.findViewById<ImageView>(R.id.flPubCircle).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ImageView>(R.id.flPubCircle).visibility = View.GONE
        }
        vp_pager.adapter = CommonPagerAdapter(pages, childFragmentManager)
        // Maps rbTopSelect to index 0 and rbCircle to index 1; any other checked id is ignored.
        view!!.findViewById<RadioGroup>(R.id.rgTab).setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.rbTopSelect -> {
                    if (vp_pager.currentItem != 0) {
                        vp_pager.currentItem = 0
                    }
                }
                R.id.rbCircle -> {

                    if (vp_pager.currentItem != 1) vp_pager.currentItem = 1
                }
            }
        }
        vp_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Tapping a tab moves the pager, which calls back here. RadioGroup.check does nothing
            // when the id is already checked, so the two listeners do not call each other in a
            // loop.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        view!!.findViewById<RadioGroup>(R.id.rgTab).check(R.id.rbTopSelect)
                    }
                    1 -> {
                        view!!.findViewById<RadioGroup>(R.id.rgTab).check(R.id.rbCircle)
                    }
                }
            }
        })
        flPubCircle.setOnClickListener {
            // The popup opens up and to the left of the button's window position, shifted by
            // ViewUtil.dp2px(110F) on each axis.
            val loc = IntArray(2)
            flPubCircle.getLocationInWindow(loc)
            // context!! throws if the fragment is detached when the button is clicked.
            PubCirclePopouwindow(context!!).apply {
                // Both actions build the same route and differ only in media_pub_type: 1 here, 2
                // for videoAction.
                photoAction = {
                    val postcard = ARouter.getInstance().build("/userCenter/CircleCreateActivity")
                        .withInt("media_pub_type", 1)
                    PRouter.navigate(mContext, postcard)
                }
                videoAction = {
                    val postcard = ARouter.getInstance().build("/userCenter/CircleCreateActivity").withInt(
                        "media_pub_type", 2
                    )
                    PRouter.navigate(mContext, postcard)
                }
            }
                .showAtLocation(
                    flPubCircle,
                    Gravity.NO_GRAVITY,
                    loc[0] - ViewUtil.dp2px(110F),
                    loc[1] - ViewUtil.dp2px(110F)
                )
        }
        // Runs after both listeners are set, so the first selection goes through the same sync
        // path. The pager already shows index 0, so the guard skips moving it.
        rgTab.check(R.id.rbTopSelect)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData(argments: Bundle?) {

    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_home_tab_circle
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
