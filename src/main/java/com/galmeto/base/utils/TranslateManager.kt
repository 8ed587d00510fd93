/*
 * Turns the default Locale into the language code the app uses, splitting Chinese into "zh" and
 * "zh-TW" and renaming a few codes. getTargetLanguage writes each result into the public target
 * field before returning it; if anything throws, setDefault picks "en" when BaseApplication.appId
 * is 4 and "zh" otherwise. filterExpression separately strips bracketed tokens from text.
 */
package com.galmeto.base.utils

import android.os.Build
import android.text.TextUtils
import com.quararen.ut.OsInfoUtil
import com.galmeto.base.BaseApplication
import java.util.Locale

object TranslateManager {
    var target: String? = null

    private fun setDefault() {
        target = if (BaseApplication.appId == 4) {
            "en"
        } else {
            "zh"
        }
    }

    fun filterExpression(msg:String):String{
        // The lazy .*? removes each bracket pair on its own: "hi [a] there [b]" becomes "hi
        // there", with only the ends trimmed.
        return Regex("\\[.*?]").replace(msg, "").trim()
    }

    fun getTargetLanguage(): String {
        try {
            target = Locale.getDefault().language
            when (target) {
                "zh" -> {
                    if (OsInfoUtil.c().contains("oppo", true) || OsInfoUtil.c()
                            .contains("vivo", true)
                    ) {
                        val iso = Locale.getDefault().isO3Country
                        // This is a substring test on "CHN", so country code CHN gives "zh" and
                        // any other or empty code gives "zh-TW".
                        target = if (TextUtils.isEmpty(iso) || !"CHN".contains(iso.toString(), true)
                        ) "zh-TW" else "zh"
                    } else {
                        target = if (Build.VERSION.SDK_INT >= 21 && "Hans" != Locale.getDefault()
                                .script
                        ) {
                            "zh-TW"
                        } else {
                            "zh"
                        }
                    }
                }
                "in" -> target = "id"
                "de", "fr", "ru", "it", "vi", "tr", "es", "th", "pt", "ms" -> Unit
                "ja" -> target = "jp"
                "ko" -> target = "kr"
                else -> target = "en"
            }
        } catch (e: Exception) {
            setDefault()
        }
        return target.toString()
    }
}
