/*
 * Sets up the pager indicator once at construction, with its sizes given in dp and turned into
 * pixels for this screen.
 */
package com.dramevik.chat.view

import android.content.Context
import android.graphics.Color
import com.galmeto.base.utils.TCUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/** The chat program's tab indicator: a short round pink line under the selected title. */
class QiliaoIndicator(context: Context) : LinePagerIndicator(context) {
    init {
        // MODE_EXACTLY draws the line at lineWidth instead of the title's width.
        mode = MODE_EXACTLY
        lineWidth = TCUtils.dp2pxConvertInt(context, 14f).toFloat()
        lineHeight = TCUtils.dp2pxConvertInt(context, 3f).toFloat()
        a(TCUtils.dp2pxConvertInt(context, 2f).toFloat())
        // One colour is given, so every tab's line uses it.
        setColors(Color.parseColor("#ff5c9e"))
    }
}
