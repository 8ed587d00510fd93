/*
 * Returns the id kept under uuid in the device_unique preferences if there is one. Otherwise it
 * takes ANDROID_ID, or a random UUID when that is null or empty, and stores it, so later calls
 * return the same value.
 */
package com.tortenex.deviceunique

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.quararen.ut.SpUtil
import java.util.UUID

/** A device id that stays the same across starts: ANDROID_ID, else a random id kept in preferences. */
class UUIDUtils private constructor() {

    @SuppressLint("HardwareIds")
    fun a(context: Context): String {
        val sp = SpUtil.get("device_unique")
        sp.getString(KEY).takeIf { it.isNotEmpty() }?.let { return it }
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString()
        sp.putString(KEY, id)
        return id
    }

    companion object {
        private const val KEY = "uuid"
        private val instance = UUIDUtils()

        @JvmStatic
        fun a() = instance
    }
}
