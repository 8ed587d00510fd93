/*
 * Screen measures in whole pixels; every dp conversion goes through dp2px and
 * TCUtils.dp2pxConvertInt.
 */
package com.dramevik.chat.utils

import android.content.Context
import com.galmeto.base.utils.TCUtils
import com.quararen.ut.StatusBarUtil

/** Screen sizes for the chat program's layouts. */
object ScreenUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = StatusBarUtil.getStatusBarHeight(context)

    /** dp to whole pixels, rounded. */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = TCUtils.dp2pxConvertInt(context!!, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int = dp2px(context, dp)
}
