/*
 * Picks one picture through the system chooser and reports a file path, shrinking the picture
 * first when the chosen Size asks for it. pickImage stores the size and callback and launches
 * through PickerHost, which later calls onPicked with the returned Uri. ContentUriUtil turns that
 * Uri into a File, and scaled may swap it for a smaller JPEG in the cache directory. Only the
 * latest size and callback are kept, so a second pick before the first returns replaces them.
 */
package com.quararen.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/** Picks one picture from the gallery and hands its file path to the callback. */
class PicPickHelper(activity: Activity) : PickerHost(activity) {
    private var size = Size.Origin
    private var callback: MediaCallback<String>? = null

    fun pickImage(size: Size, callback: MediaCallback<String>) {
        this.size = size
        this.callback = callback
        launch(Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"))
    }

    fun pickPicture(size: Size, callback: MediaCallback<String>) = pickImage(size, callback)

    override fun onPicked(activity: Activity, uri: Uri) {
        // When the Uri cannot be turned into a file, the callback is never called.
        val file = ContentUriUtil.toFile(activity, uri, "jpg") ?: return
        callback?.onSuccess(scaled(activity, file).absolutePath)
    }

    private fun scaled(activity: Activity, file: File): File {
        if (size.maxSide <= 0) return file
        // Decoding bounds only reads width and height without allocating pixels, so a picture that
        // is already small enough is never fully decoded.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        val longer = Math.max(bounds.outWidth, bounds.outHeight)
        if (longer <= size.maxSide) return file
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return file
        // Example: a 4000x3000 picture with Cover (1080) gives a ratio of 0.27 and becomes
        // 1080x810, while a 1000x800 picture is returned unchanged.
        val ratio = size.maxSide.toFloat() / longer
        val small = Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt(), (bitmap.height * ratio).toInt(), true)
        val out = File(activity.cacheDir, "cover_${System.currentTimeMillis()}.jpg")
        FileOutputStream(out).use { small.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return out
    }
}
