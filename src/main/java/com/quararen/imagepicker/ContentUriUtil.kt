package com.quararen.imagepicker

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream

/** Turns a picker's content uri into a file of the app's cache and tells its mime type. */
object ContentUriUtil {
    @JvmStatic
    fun mp4MimeType() = "video/mp4"

    @JvmStatic
    fun mimeType(context: Context, uri: Uri): String {
        context.contentResolver.getType(uri)?.let { return it }
        val ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: ""
    }

    /** The file itself for a file uri, else a copy in the cache directory; null when it cannot be read. */
    @JvmStatic
    fun toFile(context: Context, uri: Uri, ext: String): File? {
        if (uri.scheme == "file") return uri.path?.let { File(it) }
        val file = File(context.cacheDir, "pick_${System.currentTimeMillis()}.$ext")
        return try {
            context.contentResolver.openInputStream(uri)?.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
                    ?: return null
            file
        } catch (e: Exception) {
            null
        }
    }
}
