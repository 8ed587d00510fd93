/*
 * Maps a birthday to a localized star-sign name from a string-array resource, using a cutoff day
 * for each month.
 */
package com.galmeto.base.utils

import com.galmeto.base.R
import com.quararen.ut.AppCache

/** The first day of each month's second sign: a birthday before it falls in the sign before. */
private val SIGN_START_DAYS = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

/** The star sign of a birthday on month (1–12) and day, as text. */
fun getConstellationStr(month: String, day: String): String {
    // Before the cutoff the previous month's sign applies. Month 1, day 5 gives 5 < 20, so the
    // result is signs[(1 + 10) % 12], which is signs[11].
    val m = month.toInt()
    val signs = AppCache.getContext().resources.getStringArray(R.array.constellations)
    // signs[i] begins in month i + 1 (Aquarius in January ... Capricorn in December)
    return if (day.toInt() < SIGN_START_DAYS[m - 1]) signs[(m + 10) % 12] else signs[m - 1]
}
