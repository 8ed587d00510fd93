package com.galmeto.base.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.quararen.ut.MainThreadHelper
import java.io.File
import java.io.FileOutputStream

/** Saves pictures to the phone's Pictures folder. */
object BitMapUitls {
    /**
     * Writes bitmap as a JPEG into Pictures on a background thread, then tells [onSaved] on the
     * main thread whether it was written. From Android 10 shared storage takes it through MediaStore.
     */
    @JvmStatic
    fun savePhotoAsnc(context: Context, bitmap: Bitmap, onSaved: (Boolean) -> Unit) {
        Thread {
            val name = "IMG_${System.currentTimeMillis()}.jpg"
            val saved = try {
                val out = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, name)
                        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    }
                    val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    context.contentResolver.openOutputStream(uri)!!
                } else {
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
                    FileOutputStream(File(dir, name))
                }
                out.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            MainThreadHelper.post { onSaved(saved) }
        }.start()
    }
}
