package com.quararen.ut

import android.content.res.Resources

/** dp to pixel conversions with the screen density. */
object ViewUtil {

    /** dp to whole pixels, rounded. */
    @JvmStatic
    fun dp2px(dp: Number): Int = (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** The same conversion as dp2px. */
    @JvmStatic
    fun dpToPx(dp: Number): Int = dp2px(dp)

    /** sp to whole pixels, rounded. */
    @JvmStatic
    fun sp2px(sp: Number): Int = (sp.toFloat() * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()
}
