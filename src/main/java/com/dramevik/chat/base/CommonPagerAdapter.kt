/*
 * Serves a fixed list of fragments to a ViewPager; the page count is the list's size, and titles
 * are matched to pages by position.
 */
package com.dramevik.chat.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of a ViewPager, one given fragment each, with the tab titles when given (index-aligned). */
@Suppress("DEPRECATION")
class CommonPagerAdapter @JvmOverloads constructor(
    private val fragments: List<Fragment>,
    fm: FragmentManager,
    private val titles: List<String>? = null
) : FragmentPagerAdapter(fm) {
    /**
     * Called only for positions the fragment manager does not already hold, so each list entry is
     * added once and then reused.
     */
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    /**
     * A missing or too-short titles list gives null for that page instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
