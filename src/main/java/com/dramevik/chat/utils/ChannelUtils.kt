package com.dramevik.chat.utils

import android.content.Context
import com.dramevik.chat.application.AppConfig

/**
 * Features that depend on the distribution channel (AppConfig.channel, read at start). The
 * default channel ASO000 is the primary store build.
 */
object ChannelUtils {
    private const val PRIMARY = "ASO000"

    @JvmStatic
    fun isPrimaryChannel(): Boolean = AppConfig.channel == PRIMARY

    /** Tingyun network monitoring runs in the primary build only. */
    @JvmStatic
    fun isNetworkMonitorEnabled(): Boolean = isPrimaryChannel()

    /** Whether the phone is set to mainland (simplified) Chinese. */
    @JvmStatic
    fun isChineseLocale(context: Context): Boolean {
        val locale = context.resources.configuration.locales[0]
        return locale.language == "zh" && locale.country == "CN"
    }
}
