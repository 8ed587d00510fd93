/*
 * Reads only static Build fields, joined by one space; no context is needed.
 */
package com.quararen.ut

import android.os.Build

object OsInfoUtil {

    /** The device: manufacturer and model, e.g. "OPPO PBAM00". */
    @JvmStatic
    fun c(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
