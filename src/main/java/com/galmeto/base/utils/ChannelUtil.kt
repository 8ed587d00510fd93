/*
 * Reads the channel name from the app's own manifest meta-data, and falls back to a default the
 * caller chooses.
 */
package com.galmeto.base.utils

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel, from the manifest's UMENG_CHANNEL meta-data. */
object ChannelUtil {

    /** The channel, or def when the manifest names none. */
    @JvmStatic
    @JvmOverloads
    fun getChannel(context: Context, def: String = ""): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // metaData is null when the application declares no meta-data, and a value that is not a
        // string reads as null too; both cases give def.
        return info.metaData?.getString("UMENG_CHANNEL") ?: def
    }
}
