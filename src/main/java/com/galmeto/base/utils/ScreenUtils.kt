package com.galmeto.base.utils

import android.content.Context

/**
 * Reads the screen width in pixels from a context's display metrics and converts dp to rounded
 * pixels, so 10 dp at density 2.75 gives 28.
 */
object ScreenUtils {

    /** The screen's width in pixels (0 without a context). */
    @JvmStatic
    fun getScreenW(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    /** dp to whole pixels, rounded. */
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
