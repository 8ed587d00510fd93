/*
 * Both touch entry points check canScroll first, so when it is false the pager neither takes
 * touches from its children nor pages on a drag.
 */
package com.dramevik.chat.pages.user.mine

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** The mine tab's pager: with canScroll off, swipes do not change the page (only code does). */
class MineViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    var canScroll = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onTouchEvent(ev)
}
