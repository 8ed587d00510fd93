package com.galmeto.base.utils

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel, from the manifest's UMENG_CHANNEL meta-data. */
object ChannelUtil {

    @JvmStatic
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }
}
