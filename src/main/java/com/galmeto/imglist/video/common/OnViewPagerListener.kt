package com.galmeto.imglist.video.common

import android.view.View

/** The pages of a PagerLayoutManager: the first laid out, the one the user settles on, and each one left. */
interface OnViewPagerListener {
    fun onInitComplete(view: View)

    fun onPageRelease(isNext: Boolean, position: Int, view: View?)

    fun onPageSelected(position: Int, isBottom: Boolean, view: View?)
}
