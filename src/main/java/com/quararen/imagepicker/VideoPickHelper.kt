/*
 * Picks one video through the system chooser and reports its file together with its mime type,
 * length and a cover frame. pickVideo stores the callback and launches through PickerHost.
 * onPicked turns the Uri into a file, reads the duration with MediaMetadataRetriever and writes
 * one frame as a JPEG into the cache directory.
 */
package com.quararen.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/** Picks one video from the gallery; the callback gets its file, mime type, first frame and length. */
class VideoPickHelper(activity: Activity) : PickerHost(activity) {
    private var callback: MediaCallback<MediaParams>? = null

    fun pickVideo(callback: MediaCallback<MediaParams>) {
        this.callback = callback
        launch(Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("video/*"))
    }

    override fun onPicked(activity: Activity, uri: Uri) {
        val mime = ContentUriUtil.mimeType(activity, uri)
        // The mime subtype becomes the file extension: video/mp4 gives mp4, and a mime type
        // without a slash falls back to mp4.
        val file = ContentUriUtil.toFile(activity, uri, mime.substringAfter('/', "mp4")) ?: return
        var duration = 0L
        var cover = ""
        val retriever = MediaMetadataRetriever()
        // If reading fails, duration stays 0 and cover stays empty, but the callback is still
        // called with the file.
        try {
            retriever.setDataSource(file.absolutePath)
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            retriever.frameAtTime?.let { frame ->
                val out = File(activity.cacheDir, "vcover_${System.currentTimeMillis()}.jpg")
                FileOutputStream(out).use { frame.compress(Bitmap.CompressFormat.JPEG, 85, it) }
                cover = out.absolutePath
            }
        } catch (e: Exception) {
        } finally {
            // The retriever is released on every path, failures included.
            retriever.release()
        }
        callback?.onSuccess(MediaParams(file.absolutePath, mime, cover, duration))
    }
}
