/*
 * Builds a two-tab pager for one user's guardian ranking. The same uid goes to every page, and
 * only the period key differs.
 */
package com.dramevik.chat.pages.user.topcontribution

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseToolbarActivity
import com.google.android.material.tabs.TabLayout

/** The guardians of a user ranked by what they gave: one GuardianRankingFragment per period tab. */
class GuardianRankingControlActivity : BaseToolbarActivity() {

    override fun requestLayoutId(): Int = R.layout.activity_guardian_ranking

    override fun setViewData() {
        setTitle(getString(R.string.mine_guardian))
        val uid = intent.getStringExtra("uid") ?: ""
        // Each pair holds the period key passed to the fragment and its tab title. The list order
        // is the tab order, so position 0 loads "week".
        val types = listOf("week" to R.string.rank_week, "all" to R.string.rank_all)
        val pager = findViewById<ViewPager>(R.id.vpGuardian)
        // FragmentPagerAdapter calls getItem only when a page has no fragment yet, so both pages
        // use the uid read here at setup.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = GuardianRankingFragment.newInstance(uid, types[position].first)
            override fun getCount() = types.size
            override fun getPageTitle(position: Int): CharSequence = getString(types[position].second)
        }
        // The tabs take their titles from getPageTitle.
        findViewById<TabLayout>(R.id.tabGuardian).setupWithViewPager(pager)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, uid: String) {
            activity.startActivity(Intent(activity, GuardianRankingControlActivity::class.java).putExtra("uid", uid))
        }
    }
}
