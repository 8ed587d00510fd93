/*
 * Backs a ViewPager with the caller's fragment list, which is read afresh on each call, and
 * resumes only the page on screen.
 */
package com.galmeto.lib_giftview.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** Pages over a list the caller refills; a refresh after refilling rebuilds every page. */
class MyFragmentPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = fragments[position]
    override fun getCount() = fragments.size
    /**
     * Without this, pages at unchanged positions would keep their old fragments after
     * notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE
}
