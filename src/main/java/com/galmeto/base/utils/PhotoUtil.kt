/*
 * Starts the system camera or gallery with fixed request codes. When the activity passes its
 * result to onActivityResult, the chosen image is copied into a new JPEG in the app cache and that
 * file is returned. The camera route asks for the camera permission first, and must be called
 * again once it is granted, since the permission answer is not handled here.
 */
package com.galmeto.base.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream

/**
 * Takes a photo with the camera or picks one from the gallery; onActivityResult turns the answer
 * into a file of the app's cache. The picture is used as it comes (crop asks for no cropping here).
 */
object PhotoUtil {
    /**
     * REQUEST_CAMERA serves both as the permission request code and as the camera's activity
     * request code.
     */
    const val REQUEST_CAMERA = 0x3101
    const val REQUEST_GALLERY = 0x3102

    @JvmOverloads
    fun getPhotoLib(activity: Activity, crop: Boolean = false) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_GALLERY)
    }

    /** Opens the camera, first asking for its permission when the user has not given it. */
    fun requestPermissionCamera(activity: Activity, crop: Boolean) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
            return
        }
        // Without an output URI, the camera hands back only a small thumbnail bitmap in the "data"
        // extra.
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    /** The photo of a camera or gallery answer as a file named after name, or null for another or a cancelled request. */
    @JvmOverloads
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, name: String = ""): File? {
        // Any cancelled answer, or one with no data, returns null before the request code is
        // checked.
        if (resultCode != Activity.RESULT_OK || data == null) return null
        // With name "avatar", the file is named photo_avatar followed by the current milliseconds
        // and .jpg.
        val file = File(activity.cacheDir, "photo_${name}${System.currentTimeMillis()}.jpg")
        return try {
            when (requestCode) {
                REQUEST_GALLERY -> {
                    val uri = data.data ?: return null
                    // The picked image's bytes are copied unchanged; a null stream from the
                    // resolver gives null.
                    activity.contentResolver.openInputStream(uri)?.use { input -> FileOutputStream(file).use { input.copyTo(it) } } ?: return null
                }
                REQUEST_CAMERA -> {
                    val bitmap = data.extras?.get("data") as? Bitmap ?: return null
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                }
                else -> return null
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
