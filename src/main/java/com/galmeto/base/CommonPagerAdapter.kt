/*
 * Gives each position the fragment at the same index of the list.
 */
package com.galmeto.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of a ViewPager, one given fragment each. */
@Suppress("DEPRECATION")
class CommonPagerAdapter(private val fragments: List<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * FragmentPagerAdapter asks for an item only when no fragment is already attached for that
     * position.
     */
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
