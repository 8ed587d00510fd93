package com.talbevia.live.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** When the activity dialog is shown: at most once a day. */
object ActiveUtils {

    /** The day of a time in milliseconds (given as text), as "yyyy-MM-dd". */
    @JvmStatic
    fun formatDate(millis: String): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis.toLong()))

    /** Whether the dialog may show again: lastShowDay, from formatDate, is not today. */
    @JvmStatic
    fun a(lastShowDay: String): Boolean = formatDate(System.currentTimeMillis().toString()) != lastShowDay
}
