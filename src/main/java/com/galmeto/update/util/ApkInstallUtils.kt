/*
 * Opens the system installer on an apk file with a view intent carrying the apk MIME type.
 */
package com.galmeto.update.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/** Hands a downloaded apk to the system's package installer. */
object ApkInstallUtils {
    fun installApk(context: Context, file: File) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
