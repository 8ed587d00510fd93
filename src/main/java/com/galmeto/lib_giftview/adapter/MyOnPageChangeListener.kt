/*
 * Keeps a tab underline under the selected ViewPager page. bindBottomLine must run first; after
 * that, each selection slides the line and passes the index on.
 */
package com.galmeto.lib_giftview.adapter

import android.app.Activity
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager

/** Moves the tab underline under the page shown and tells the panel the page index. */
class MyOnPageChangeListener(private val listener: onPageChangeListener) : ViewPager.SimpleOnPageChangeListener() {
    private var bottomLine: ImageView? = null
    private var tabWidth = 0

    fun bindBottomLine(line: ImageView, activity: Activity?) {
        bottomLine = line
        // Each tab is a quarter of the screen, so 1080 px gives 270 px and page 2 sits at 540.
        // With a null activity the line is still kept, but the width stays 0.
        tabWidth = (activity ?: return).resources.displayMetrics.widthPixels / TABS
    }

    override fun onPageSelected(position: Int) {
        bottomLine?.translationX = (tabWidth * position).toFloat()
        listener.onPageChanged(position)
    }

    @Suppress("ClassName")
    interface onPageChangeListener {
        fun onPageChanged(index: Int)
    }

    private companion object {
        const val TABS = 4
    }
}
