package com.galmeto.update.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/** Hands a downloaded apk to the system's package installer. */
object ApkInstallUtils {
    fun installApk(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(
                // From Android 7 a file must go out as a content address.
                if (Build.VERSION.SDK_INT >= 24) FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                else Uri.fromFile(file),
                "application/vnd.android.package-archive"
            )
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
