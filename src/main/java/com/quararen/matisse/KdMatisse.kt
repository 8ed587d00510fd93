/*
 * Builder for a media pick or a camera capture whose result goes to a PickCallback. The setters
 * store options on the instance. a(callback) puts the instance and the callback into the static
 * pending map under a fresh id and starts PickActivity with that id. PickActivity looks the
 * request up, starts either the capture intent or the Matisse picker, and on the result removes
 * the request, collects the file paths and calls onSuccess or onCancel before finishing.
 */
package com.quararen.matisse

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import com.zhihu.matisse.Matisse
import java.io.File
import java.io.FileOutputStream

/**
 * Picks images or videos with Matisse and hands the result to a PickCallback:
 * KdMatisse(activity).a(types).f(theme).c(max).f(countable).a(scale).a(callback).
 * The pick runs in PickActivity (declared in the manifest), which receives Matisse's result.
 */
class KdMatisse(private val activity: Activity) {
    private var types: Set<MimeType> = emptySet()
    private var themeId = 0
    private var thumbnailScale = 0.5f
    private var maxSelectable = 1
    private var countable = false
    private var size = Size(0, 0)
    /**
     * Intent action of a camera capture to run; null means the Matisse picker is shown instead.
     */
    private var capture: String? = null

    /** The types to offer. */
    fun a(types: Set<MimeType>) = apply { this.types = types }

    /** The picker's theme. */
    fun f(themeId: Int) = apply { this.themeId = themeId }

    /** The thumbnail scale. */
    fun a(scale: Float) = apply { thumbnailScale = scale }

    /** The size wanted of picked pictures; they are used as they come. */
    fun a(size: Size) = apply { this.size = size }

    /** The most items that may be picked. */
    fun c(maxSelectable: Int) = apply { this.maxSelectable = maxSelectable }

    /** Whether picked items show their order number. */
    fun f(countable: Boolean) = apply { this.countable = countable }

    /** Starts the pick; callback hears the picked paths, or onCancel when nothing was picked. */
    fun a(callback: PickCallback) {
        // Every call gets a new id, so several picks can wait at once without picking up each
        // other's callbacks.
        val id = nextId++
        pending[id] = Request(this, callback)
        // Only the id travels in the intent; the builder itself stays in pending until
        // PickActivity gets a result.
        activity.startActivity(Intent(activity, PickActivity::class.java).putExtra(EXTRA_ID, id))
    }

    /** Takes a photo with the camera; callback hears its file. */
    fun b(size: Size, callback: PickCallback) {
        this.size = size
        capture = MediaStore.ACTION_IMAGE_CAPTURE
        a(callback)
    }

    /** Picks one picture from the gallery; callback hears its file. */
    fun pickFromAlbum(size: Size, callback: PickCallback) = a(setOf(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP)).a(size).a(callback)

    fun takePhoto(size: Size, callback: PickCallback) = b(size, callback)

    /** Records a video with the camera; callback hears its file. */
    fun c(callback: PickCallback) {
        capture = MediaStore.ACTION_VIDEO_CAPTURE
        a(callback)
    }

    private class Request(val pick: KdMatisse, val callback: PickCallback)

    /** Launches the Matisse pick and passes its result to the waiting callback, then closes. */
    class PickActivity : Activity() {
        private var id = -1

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A missing extra gives -1, which finds no request because ids count up from 0.
            id = intent.getIntExtra(EXTRA_ID, -1)
            val request = pending[id]
            if (request == null) {
                finish()
                return
            }
            // After recreation the picker or camera is already running, so it is not started
            // again; its result still arrives in onActivityResult.
            if (savedInstanceState != null) return
            val pick = request.pick
            pick.capture?.let {
                // Clearing capture first means the next pick with this builder shows Matisse
                // unless capture is set again.
                pick.capture = null
                startActivityForResult(Intent(it), REQUEST_CODE)
                return
            }
            Matisse.from(this)
                .choose(pick.types.map { it.toMatisse() }.toSet())
                .d(pick.themeId)
                .a(pick.countable)
                .b(pick.maxSelectable)
                .thumbnailScale(pick.thumbnailScale)
                .a(REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != REQUEST_CODE) return
            val callback = pending.remove(id)?.callback
            val photo = data?.extras?.get("data") as? Bitmap
            val paths = when {
                // A cancelled or empty result gives an empty list, which is reported as onCancel.
                resultCode != RESULT_OK || data == null -> emptyList()
                // a camera's photo comes as a picture: it is kept as a file of the cache
                photo != null -> listOf(File(cacheDir, "camera_${System.currentTimeMillis()}.jpg").also { file ->
                    FileOutputStream(file).use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                }.path)
                else -> {
                    Matisse.from(this)
                    // Any other result is read as Matisse's list of selected file paths.
                    Matisse.obtainPathResult(data)
                }
            }
            // The request was removed above, so a second result would find a null callback and
            // report nothing.
            if (paths.isEmpty()) callback?.onCancel() else callback?.onSuccess(paths)
            finish()
        }
    }

    private companion object {
        const val EXTRA_ID = "kd_matisse_id"
        /**
         * One fixed request code is shared by the camera and Matisse launches; results with any
         * other code are ignored.
         */
        const val REQUEST_CODE = 0x4d41
        var nextId = 0
        val pending = HashMap<Int, Request>()
    }
}
