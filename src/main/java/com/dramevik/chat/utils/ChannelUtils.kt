/*
 * Answers every channel-dependent question from one value, AppConfig.channel, so all answers
 * change together when init or start-up sets it. Two tests sit under everything: equality with the
 * primary code and a case-insensitive "cn" prefix. The other checks are aliases of these two.
 */
package com.dramevik.chat.utils

import android.content.Context
import com.dramevik.chat.application.App
import com.dramevik.chat.application.AppConfig
import com.galmeto.base.utils.ChannelUtil

/**
 * Features that depend on the distribution channel (AppConfig.channel, read at start). The
 * default channel ASO000 is the primary store build; every other channel is a partner's build,
 * which shows the banners and first-charge offers. A channel named "cn..." is a mainland build:
 * QQ/WeChat sign-in, no Google services (so recharge and VIP are paid on the web), and
 * simplified-Chinese pages.
 */
object ChannelUtils {
    private const val PRIMARY = "ASO000"

    /**
     * While the channel is still null this is false, so isChannel and isFirstChargeChannel answer
     * true until the channel is set.
     */
    @JvmStatic
    fun isPrimaryChannel(): Boolean = AppConfig.channel == PRIMARY

    /** Tingyun network monitoring runs in the primary build only. */
    @JvmStatic
    fun isNetworkMonitorEnabled(): Boolean = isPrimaryChannel()

    /** Whether the phone is set to mainland (simplified) Chinese. */
    @JvmStatic
    fun isChineseLocale(context: Context): Boolean {
        // Only the first locale in the list counts; zh with another country, such as zh-TW, gives
        // false. Configuration.getLocales needs API 24 or later.
        val locale = context.resources.configuration.locales[0]
        return locale.language == "zh" && locale.country == "CN"
    }

    /** Reads the channel from the manifest if start-up has not (ASO000 when it names none). */
    @JvmStatic
    fun init() {
        // Runs only while the channel is null or empty, so a channel set earlier is kept. With no
        // App.context yet, nothing is read and the channel stays unset.
        if (AppConfig.channel.isNullOrEmpty()) App.context?.let { AppConfig.channel = ChannelUtil.getChannel(it, PRIMARY) }
    }

    /** A partner channel's build (not the primary store one): banners and first-charge offers show. */
    @JvmStatic
    fun isChannel(): Boolean = !isPrimaryChannel()

    @JvmStatic
    fun isFirstChargeChannel(): Boolean = isChannel()

    /**
     * Case-insensitive prefix: "CN01" and "cn01" both match; a null channel gives false.
     */
    @JvmStatic
    fun isDomesticChannel(): Boolean = AppConfig.channel?.startsWith("cn", true) == true

    /**
     * The context is never read; the answer always equals isDomesticChannel.
     */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun isMainlandChannel(context: Context): Boolean = isDomesticChannel()

    /** Mainland builds have no Google services. */
    @JvmStatic
    fun isFirebaseDisabled(): Boolean = isDomesticChannel()

    /** Recharge and VIP are paid on the web in mainland builds, which have no store billing. */
    @JvmStatic
    fun isWebPayChannel(): Boolean = isDomesticChannel()

    @JvmStatic
    fun isWebVipChannel(): Boolean = isWebPayChannel()

    @JvmStatic
    fun useWebRecharge(): Boolean = isWebPayChannel()
}
