/*
 * Saves a bitmap as a JPEG at quality 95 in the shared Pictures folder, on a new thread for each
 * call, naming the file by the current millisecond. The caller gets no result, and a failure only
 * reaches the log.
 */
package com.galmeto.base.utils

import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/** Saves pictures to the phone's Pictures folder. */
object BitMapUitls {
    /** Writes bitmap as a JPEG into Pictures on a background thread. */
    @JvmStatic
    fun savePhotoAsnc(bitmap: Bitmap) {
        Thread {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
            try {
                // The bitmap is read on the worker thread, so it must not be recycled until the
                // write has ended.
                FileOutputStream(File(dir, "IMG_${System.currentTimeMillis()}.jpg")).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }
}
