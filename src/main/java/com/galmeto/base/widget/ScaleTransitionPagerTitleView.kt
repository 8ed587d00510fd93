/*
 * Adds even scaling to the base title's colour fade, driven by the same enter and leave percents
 * that the pager reports.
 */
package com.galmeto.base.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/** A MagicIndicator tab title whose colour and size follow the pager: minScale when left, full size when selected. */
open class ScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
    var minScale = 0.75f

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // Grows from minScale to 1. With minScale 0.75 and enterPercent 0.5 the scale is 0.875.
        scale(minScale + (1f - minScale) * enterPercent)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        // Shrinks from 1 to minScale. leavePercent 0.5 also gives 0.875, so the entering and
        // leaving titles meet halfway.
        scale(1f + (minScale - 1f) * leavePercent)
    }

    private fun scale(value: Float) {
        scaleX = value
        scaleY = value
    }
}
