/*
 * Starts camera capture, gallery pick and a square crop with startActivityForResult for an
 * Activity or a Fragment, then turns the matching result into a File. Each public request method
 * records cropAfterCapture, asks for permissions through RxPermissions, and launches an intent
 * tagged with one of three request codes. The caller must pass its onActivityResult arguments to
 * getResultFile or getResultFileFromFragment. With cropAfterCapture set, a pick or capture result
 * starts the crop and returns null, and the later crop result gives the file. photoFileName and
 * cropAfterCapture live on the singleton and are shared by every caller, so they describe the flow
 * started last.
 */
package com.dramevik.chat.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.widget.Toast

import com.dramevik.chat.R
import com.quararen.ut.SpUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

/**
 * A single instance, so the fields below are shared by all activities and fragments using it.
 */
object PhotoUtil {
    /**
     * Publicly readable so callers can match it in onActivityResult. The three codes differ, which
     * is how getResultFile tells the flows apart.
     */
    var captureRequestCode = 501
        private set
    private val pickRequestCode = 502
    private val cropRequestCode = 503
    /**
     * The initial name is replaced on each camera launch by "temp_photo<current millis>.jpg", and
     * saved, so a process made again for the camera's result finds the same file.
     */
    var photoFileName = SpUtil.get().getString("photo_file_name", "temp_photo${System.currentTimeMillis()}.jpg")
        private set
    /**
     * Set by every request method and read only when a result is handled. A fresh process starts
     * it as false.
     */
    private var cropAfterCapture = false

    /**
     * A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it counts as not mounted here.
     */
    private fun isExternalStorageMounted() =
            Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * Called before each capture, so every shot gets its own name. The capture result rebuilds the
     * path from this field.
     */
    private fun generatePhotoFileName() {
        photoFileName = "temp_photo${System.currentTimeMillis()}.jpg"
        SpUtil.get().putString("photo_file_name", photoFileName)
    }

    /**
     * The camera permission comes first. On a denial nothing happens and no message is shown.
     */
    @SuppressLint("CheckResult")
    fun requestCameraPermission(activity: FragmentActivity, cropAfterCapture: Boolean = false) {
        this.cropAfterCapture = cropAfterCapture
        RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(Consumer<Boolean> { granted ->
            if (granted) startSystemCameraActivity(activity)
        })
    }

    @SuppressLint("CheckResult")
    fun requestCameraPermissionForFragment(fragment: Fragment, cropAfterCapture: Boolean = false) {
        this.cropAfterCapture = cropAfterCapture
        RxPermissions(fragment).request(Manifest.permission.CAMERA).subscribe(Consumer<Boolean> { granted ->
            if (granted) startSystemCameraFragment(fragment)
        })
    }

    /**
     * When the camera permission is granted, this asks for storage permission and then launches. A
     * denial shows a toast instead.
     */
    @SuppressLint("CheckResult")
    private fun startSystemCameraActivity(activity: FragmentActivity) {
        // Relax the VM policy so a file:// URI can be handed to the camera app
        if (Build.VERSION.SDK_INT >= 24) {
            // An empty builder replaces the VM policy for the whole process, not just for this
            // launch.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        }
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(Consumer<Boolean> { granted ->
            if (granted) {
                val intentFromCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // When storage is not mounted, the intent carries no EXTRA_OUTPUT and no new file
                // name is generated.
                if (isExternalStorageMounted()) {
                    // Files go in a folder under the external storage root, which is created on
                    // first use.
                    val path = File(Environment.getExternalStorageDirectory(), "wohenok")
                    if (!path.exists()) {
                        path.mkdirs()
                    }
                    generatePhotoFileName()
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(path, photoFileName)))
                }
                activity.startActivityForResult(intentFromCapture, captureRequestCode)
            } else {
                Toast.makeText(activity, activity.getString(R.string.tip_open_memory_authority), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Storage permission gates the gallery pick. A denial is silent, unlike the camera path.
     */
    @SuppressLint("CheckResult")
    fun requestPhotoLibrary(activity: FragmentActivity, cropAfterCapture: Boolean = false) {
        this.cropAfterCapture = cropAfterCapture
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(Consumer<Boolean> { granted ->
            if (granted) pickImageFromActivity(activity)
        })
    }

    @SuppressLint("CheckResult")
    fun requestPhotoLibraryForFragment(fragment: Fragment, cropAfterCapture: Boolean = false) {
        this.cropAfterCapture = cropAfterCapture
        RxPermissions(fragment).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(Consumer<Boolean> { granted ->
            if (granted) pickImageFromFragment(fragment)
        })
    }

    /**
     * Same sequence as the activity version, but the result is delivered to the fragment.
     */
    @SuppressLint("CheckResult")
    private fun startSystemCameraFragment(fragment: Fragment) {
        // Relax the VM policy so a file:// URI can be handed to the camera app
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        }
        RxPermissions(fragment).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(Consumer<Boolean> { granted ->
            if (granted) {
                val intentFromCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (isExternalStorageMounted()) {
                    val path = File(Environment.getExternalStorageDirectory(), "wohenok")
                    if (!path.exists()) {
                        path.mkdirs()
                    }
                    generatePhotoFileName()
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(path, photoFileName)))
                }
                fragment.startActivityForResult(intentFromCapture, captureRequestCode)
            } else {
                // fragment.context is null if the fragment is detached.
                Toast.makeText(fragment.context, fragment.getString(R.string.tip_open_memory_authority), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 600 by 600 and written to the storage root.
     * For example, photoId "42" gives ".../small42.jpg". The crop branch of getResultFile rebuilds
     * this path from its own photoId, so both calls must get the same value.
     */
    fun cropPhotoFromActivity(uri: Uri, activity: Activity, photoId: String) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 600)
        intent.putExtra("outputY", 600)
        intent.putExtra("outputFormat", "JPEG")
        intent.putExtra("noFaceDetection", true)
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.parse("file:///" + Environment.getExternalStorageDirectory().path + "/small" + photoId + ".jpg"))
        // The second put under the same key replaces the earlier "JPEG". The enum's toString is
        // its name, which is also "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.startActivityForResult(intent, cropRequestCode)
    }

    /**
     * Same intent as the activity version, but the fragment receives the result.
     */
    fun cropPhotoFromFragment(uri: Uri, activity: Fragment, photoId: String) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 600)
        intent.putExtra("outputY", 600)
        intent.putExtra("outputFormat", "JPEG")
        intent.putExtra("noFaceDetection", true)
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.parse("file:///" + Environment.getExternalStorageDirectory().path + "/small" + photoId + ".jpg"))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.startActivityForResult(intent, cropRequestCode)
    }

    /**
     * The picker returns the chosen image's URI in the result Intent's data.
     */
    private fun pickImageFromActivity(activity: Activity) {
        val intentFromGallery = Intent(Intent.ACTION_PICK)
        intentFromGallery.type = "image/*"//设置文件类型
        activity.startActivityForResult(intentFromGallery, pickRequestCode)
    }

    private fun pickImageFromFragment(fragment: Fragment) {
        val intentFromGallery = Intent(Intent.ACTION_PICK)
        intentFromGallery.type = "image/*"//设置文件类型
        fragment.startActivityForResult(intentFromGallery, pickRequestCode)
    }

    private fun resolveImagePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        val scheme = uri.scheme
        return if (scheme == null) uri.path
        else if (ContentResolver.SCHEME_FILE == scheme) uri.path
        else if (ContentResolver.SCHEME_CONTENT == scheme) {
            val columns = arrayOf(MediaStore.Images.Media.DATA)
            // The query may return a null cursor, which makes the whole expression null.
            context.contentResolver.query(uri, columns, null, null, null)?.run {
                // getColumnIndex returns -1 for an absent column, and takeIf turns that into null.
                // An empty cursor also yields null.
                val path = if (moveToFirst()) getColumnIndex(columns[0]).takeIf { it > -1 }?.let { getString(it) } else null
                close()
                path
            }
        } else null
    }

    /**
     * Dispatches on requestCode and acts only on RESULT_OK. Anything else returns null. The pick
     * and capture branches cast context to Activity, so an Activity must be passed. With the
     * default photoId "", the crop file is "small.jpg".
     */
    fun getResultFile(requestCode: Int, resultCode: Int, data: Intent?, context: Context, photoId: String = ""): File? {
        return if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            // A null result Intent gives null. Otherwise the picked URI is passed on.
            data?.run { handleActivityResult(context as Activity, this.data, photoId) }
        } else if (requestCode == captureRequestCode && resultCode == Activity.RESULT_OK) {
            //检测内存卡
            if (!isExternalStorageMounted()) {
                // The message comes from a string resource, and the method leaves with no file.
                Toast.makeText(context, R.string.store_error, Toast.LENGTH_SHORT).show()
                return null
            }

            val pathFile = File(Environment.getExternalStorageDirectory(), "wohenok")
            if (!pathFile.exists()) {
                pathFile.mkdirs()
            }
            // The path is rebuilt from photoFileName, which only a camera launch sets, so it names
            // the file of the last capture started. Another capture started before this result
            // arrives changes it.
            handleActivityResult(context as Activity, Uri.fromFile(File(pathFile, photoFileName)), photoId)
        } else if (requestCode == cropRequestCode && resultCode == Activity.RESULT_OK) {
            // A file URI resolves straight to its path, so this path is the crop output named by
            // photoId.
            val imagePath = resolveImagePath(context, Uri.parse("file:///" +
                    Environment.getExternalStorageDirectory().path + "/small" + photoId + ".jpg"))
            File(imagePath!!)
        } else null
    }

    /**
     * Mirrors getResultFile, but the Fragment serves as both result target and source of a
     * Context.
     */
    fun getResultFileFromFragment(requestCode: Int, resultCode: Int, data: Intent?, context: Fragment, photoId: String = ""): File? {
        return if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            data?.run { handleFragmentResult(context, this.data, photoId) }
        } else if (requestCode == captureRequestCode && resultCode == Activity.RESULT_OK) {
            //检测内存卡
            if (!isExternalStorageMounted()) {
                // The toast is skipped when the fragment has no context.
                context.context?.run { Toast.makeText(this, R.string.store_error, Toast.LENGTH_SHORT).show() }
                return null
            }

            val pathFile = File(Environment.getExternalStorageDirectory(), "wohenok")
            if (!pathFile.exists()) {
                pathFile.mkdirs()
            }
            handleFragmentResult(context, Uri.fromFile(File(pathFile, photoFileName)), photoId)
        } else if (requestCode == cropRequestCode && resultCode == Activity.RESULT_OK) {
            // This needs the fragment to be attached, because context.context is forced non-null.
            val imagePath = resolveImagePath(context.context!!, Uri.parse("file:///" +
                    Environment.getExternalStorageDirectory().path + "/small" + photoId + ".jpg"))
            File(imagePath!!)
        } else null
    }

    /**
     * With cropping on, this starts the crop, using fileName as the photoId of the output, and
     * returns null. The caller gets the file on the later cropRequestCode result.
     */
    private fun handleActivityResult(activity: Activity, uri: Uri, fileName: String): File? {
        if (cropAfterCapture) {
            cropPhotoFromActivity(uri, activity, fileName)
        } else {
            val path = resolveImagePath(activity, uri)
            // The result is null when resolveImagePath gives null, as with a content URI lacking
            // a DATA column.
            return path?.let { File(it) }
        }
        return null
    }

    /**
     * Same branching as handleActivityResult, with the crop result routed to the fragment.
     */
    private fun handleFragmentResult(fragment: Fragment, uri: Uri, fileName: String): File? {
        if (cropAfterCapture) {
            cropPhotoFromFragment(uri, fragment, fileName)
        } else {
            val path = resolveImagePath(fragment.context!!, uri)
            return path?.let { File(it) }
        }
        return null
    }
}
