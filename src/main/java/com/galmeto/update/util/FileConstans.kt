/*
 * Returns the update folder path with a trailing separator, falling back to internal storage when
 * external storage is unavailable.
 */
package com.galmeto.update.util

import android.content.Context
import java.io.File

/** Where downloaded updates are kept: the app's own download folder. */
class FileConstans {
    fun getPath(context: Context): String =
        (context.getExternalFilesDir("update") ?: File(context.filesDir, "update")).path + File.separator
}
