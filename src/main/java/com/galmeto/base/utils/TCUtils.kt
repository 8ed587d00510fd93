package com.galmeto.base.utils

import android.content.Context

object TCUtils {

    /** dp to whole pixels, rounded. */
    @JvmStatic
    fun dp2pxConvertInt(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
