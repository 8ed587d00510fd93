/*
 * Turns a "yyyy-MM-dd" birthday string into whole years up to now, with a localized age suffix
 * from a string resource appended.
 */
package com.galmeto.moudule.user.userhome.anchorinfo

import com.quararen.ut.AppCache
import com.galmeto.moudule.user.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 生日转换年纪
 */
@Throws(ParseException::class)
fun String.birthdayToAge(): String {
    // Uses the default locale. Input that does not start with this pattern makes parse throw
    // ParseException.
    val dft = SimpleDateFormat("yyyy-MM-dd")
    val birthDay = dft.parse(this)
    var cal = Calendar.getInstance()
    cal.time = birthDay

    var yearMinus: Int
    var monthMinus: Int
    val dayMinus: Int

    var age = 0

    val cal1 = Calendar.getInstance()
    cal1.time = Date()

    // Compares the birthday with today field by field. Calendar months are 0-based, but only their
    // difference is used.
    dayMinus = cal1.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH)
    monthMinus = cal1.get(Calendar.MONTH) - cal.get(Calendar.MONTH)
    yearMinus = cal1.get(Calendar.YEAR) - cal.get(Calendar.YEAR)

    // A day of month not yet reached means the current month is not complete, so one month is
    // borrowed.
    if (dayMinus < 0) {
        monthMinus--
        cal1.add(Calendar.MONTH, -1)
        cal1.getActualMaximum(Calendar.DATE)
    }
    // For example, yearMinus 24, monthMinus -5 and dayMinus -10: the day borrow makes monthMinus
    // -6, then this branch makes it 6 and yearMinus 23, so the age is 23.
    if (monthMinus < 0) {
        monthMinus += 12
        val i = monthMinus % 12
        yearMinus--
    }
    age = yearMinus
    // Only the year count reaches the result; the month difference does not.
    return age.toString() + AppCache.getContext().getString(R.string.age_sui)
}
