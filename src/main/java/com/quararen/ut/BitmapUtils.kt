/*
 * Saves a Bitmap to a file, choosing the format from the path's extension.
 */
package com.quararen.ut

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

    /** Writes bitmap to path as a JPEG (PNG for a ".png" path); false when there is no bitmap or the write fails. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String): Boolean {
        if (bitmap == null) return false
        val file = File(path)
        file.parentFile?.mkdirs()
        // Case is ignored, so "a.PNG" gives PNG, while "a.jpg", "a.webp" or a path with no
        // extension all give JPEG.
        val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return try {
            // Returns compress's own result; use closes the stream even when compress throws.
            FileOutputStream(file).use { bitmap.compress(format, 90, it) }
        } catch (e: IOException) {
            false
        }
    }
}
