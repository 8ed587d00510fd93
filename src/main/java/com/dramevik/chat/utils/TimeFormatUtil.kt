/*
 * Passes the date unchanged to circleDateformatTime and returns its text.
 */
package com.dramevik.chat.utils

import java.util.Date

/** The chat program's name for the live program's post times (com.galmeto.base.utils.TimeFormatUtil). */
object TimeFormatUtil {
    @JvmStatic
    fun format(date: Date): String = com.galmeto.base.utils.TimeFormatUtil.circleDateformatTime(date)
}
