/*
 * Builds one tab view per adapter page in a horizontal strip and draws an underline beneath the
 * tab of the pager's current item. setCustomTabView and setDistributeEvenly must come before
 * setViewPager, since the tabs are inflated and laid out only there. A page change redraws the
 * view so the underline moves.
 */
package com.dramevik.chat.pages.im.chat.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/** A row of tabs, one per page of a ViewPager (its page titles); a tap opens the page, the open one is underlined. */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {
    private val strip = LinearLayout(context)
    private val indicator = Paint()
    private var tabLayoutId = 0
    private var tabTextId = 0
    private var distributeEvenly = false
    private var pager: ViewPager? = null

    init {
        isFillViewport = true
        // A ViewGroup skips onDraw by default; this lets the underline be drawn.
        setWillNotDraw(false)
        addView(strip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setCustomTabView(layoutResId: Int, textViewId: Int) {
        tabLayoutId = layoutResId
        tabTextId = textViewId
    }

    fun setSelectedIndicatorColors(vararg colors: Int) {
        // Only the first colour is used; with none, the paint gets 0, a fully transparent colour.
        indicator.color = colors.firstOrNull() ?: 0
        invalidate()
    }

    fun setDistributeEvenly(distributeEvenly: Boolean) {
        this.distributeEvenly = distributeEvenly
    }

    fun setViewPager(viewPager: ViewPager) {
        pager = viewPager
        strip.removeAllViews()
        val adapter = viewPager.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = LayoutInflater.from(context).inflate(tabLayoutId, strip, false)
            tab.findViewById<TextView>(tabTextId).text = adapter.getPageTitle(i)
            // A width of 0 with weight 1 gives each tab an equal share of the strip.
            if (distributeEvenly) tab.layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            tab.setOnClickListener { viewPager.currentItem = i }
            strip.addView(tab)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = strip.getChildAt(pager?.currentItem ?: return) ?: return
        // The underline is 4 dp high at the bottom edge, spanning the current tab from left to
        // right; at density 2.0 that is 8 px.
        canvas.drawRect(tab.left.toFloat(), height - 4 * resources.displayMetrics.density, tab.right.toFloat(), height.toFloat(), indicator)
    }
}
