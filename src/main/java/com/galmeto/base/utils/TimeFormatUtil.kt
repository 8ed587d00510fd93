/*
 * Picks a shorter date pattern the nearer a date is to now, in the device's locale.
 */
package com.galmeto.base.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeFormatUtil {

    /** The time of a circle post: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    @JvmStatic
    fun circleDateformatTime(date: Date): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { time = date }
        val pattern = when {
            now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> "yyyy-MM-dd HH:mm"
            // The year is compared first, so the day of the year only separates days within one
            // year. Yesterday gives "MM-dd HH:mm", and the same day a year back gives the full
            // pattern.
            now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR) -> "MM-dd HH:mm"
            else -> "HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }
}
