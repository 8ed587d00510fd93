/*
 * Converts dp to rounded pixels and scales a slider progress to another range by integer division.
 * For example, progress 55 of range 100 at max 9 gives 4, and a range of 0 throws.
 */
package com.galmeto.base.utils

import android.content.Context

object TCUtils {

    /** dp to whole pixels, rounded. */
    @JvmStatic
    fun dp2pxConvertInt(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** A progress out of range as a level out of max (the beauty filter's 0..max scale). */
    @JvmStatic
    fun filtNumber(max: Int, range: Int, progress: Int): Int = progress * max / range
}
