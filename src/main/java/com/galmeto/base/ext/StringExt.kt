/*
 * String and Float helpers: show text as a short Toast, compute an age from a yyyy-MM-dd date,
 * rescale coin amounts with unit suffixes, mask the middle of a phone number, and format floats to
 * fixed decimals. Both asToast variants go through checkNull, so empty text never reaches Toast.
 * The context-less variant and appContext both take their context from AppCache.
 */
package com.galmeto.base.ext

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.quararen.ut.AppCache
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Does nothing when context is null; any exception from building or showing the toast is printed
 * and swallowed, not thrown.
 */
fun String.asToast(context: Context?) {
    checkNull {
        try {
            if (context != null) {
                val toast = Toast.makeText(context, this, Toast.LENGTH_SHORT)
                toast.show()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}

fun String.asToast() {
    checkNull {
        try {
            val application = AppCache.getContext()
            if (application != null) {
                val toast = Toast.makeText(application, this, Toast.LENGTH_SHORT)
                toast.show()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}

/**
 * The result is the year difference, minus one when today's month and day have not reached the
 * birth month and day; for example, a 24-year difference on the day before the birthday gives 23.
 */
fun String.birthDayAgeFormat(): Int {
    val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(this)
    val nowCalendar = Calendar.getInstance()
    val nowYear = nowCalendar.get(Calendar.YEAR)
    val nowMonth = nowCalendar.get(Calendar.MONTH)
    val nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH)
    // birthCalendar is the same object as nowCalendar, so today's year, month and day must be read
    // before its time is overwritten.
    val birthCalendar = nowCalendar
    birthCalendar.time = date
    val birthYear = birthCalendar.get(Calendar.YEAR)
    val birthMonth = birthCalendar.get(Calendar.MONTH)
    val birthDay = birthCalendar.get(Calendar.DAY_OF_MONTH)
    var age = nowYear - birthYear
    if (nowMonth>birthMonth){
    }else if (nowMonth == birthMonth){
        if (nowDay>=birthDay){
        }else{
            age -=1
        }
    }else{
        age -=1
    }
    return age
}

/**
 * For example, "12.5万" leaves "12.5" with scale 10000, giving 125000, which formats as "12.50万";
 * "50000" stays in the lowest band as "50000.00". Non-numeric text makes toFloat throw
 * NumberFormatException.
 */
fun String.coinNumformat(): String {
    var text = this
    var scale = 1f
    // Only the text before the first unit character is parsed, and that unit's scale is applied
    // to it.
    if (text.contains("万")) {
        text = text.split("万".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        scale = 10000f
    }
    if (text.contains("亿")) {
        text = text.split("亿".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        scale = 100000000f
    }
    val coinNum = text.toFloat() * scale
    val result: String
    if (coinNum >= 100000 && coinNum < 100000000) {
        result = String.format("%.2f", (coinNum / 10000).toDouble()) + "万"
    } else if (coinNum >= 100000000) {
        result = String.format("%.3f", (coinNum / 100000000).toDouble()) + "亿"
    } else {
        result = String.format("%.2f", coinNum) + ""
    }
    return result
}

/**
 * Keeps the first three characters and everything from index 7, replacing the four in between with
 * asterisks, so "12345678901" becomes "123****8901"; text of seven or fewer characters is returned
 * unchanged.
 */
fun String.phoneFormat(): String {
    return if (this.length > 7) {
        val head = this.substring(0, 3)
        val end = this.substring(7, this.length)
        "$head****$end"
    } else {
        this
    }
}

/**
 * Runs call only for non-empty text, which is how both asToast variants skip empty messages.
 */
fun String.checkNull(call: ()-> Unit){
    if (!TextUtils.isEmpty(this)){
        call.invoke()
    }
}

@JvmName("asToastOf")
fun asToast(text: String, context: Context?) = text.asToast(context)

/** The application, for code without a context of its own. */
val appContext: Context
    get() = AppCache.getContext()

fun appContext(): Context = AppCache.getContext()

/** The number with this many decimals, e.g. 1.5f.floatFormat(2) is "1.50". */
fun Float.floatFormat(decimals: Int): String = String.format(Locale.US, "%.${decimals}f", this)
