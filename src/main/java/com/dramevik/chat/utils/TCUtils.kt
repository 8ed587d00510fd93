/*
 * This object has the same name as the base TCUtils, so the full package name is needed to reach
 * that class rather than this object.
 */
package com.dramevik.chat.utils

import android.content.Context

/** The chat program's dp sizes: the live program's TCUtils under the names its callers use. */
object TCUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = com.galmeto.base.utils.TCUtils.dp2pxConvertInt(context, dp)

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = dp2px(context, dp)
}
