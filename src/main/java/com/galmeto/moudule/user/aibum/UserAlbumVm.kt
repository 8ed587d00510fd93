/*
 * Backs the user album screen: it loads a page of photos or videos, deletes entries by id, and
 * uploads new photos and videos, reporting every outcome through LiveData. Photo upload, listing
 * and deletion go through UserReposity as subscriptions whose callbacks set LiveData directly.
 * Video upload runs in an IO coroutine and reports through postValue. Status and progress are
 * written onto the same PhotoOrVideoBeen instance that is then re-emitted on uploadLiveData, so
 * observers see one mutable item change over time rather than fresh copies.
 */
package com.galmeto.moudule.user.aibum

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UploadStatus
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.circle.CircleVm
import com.vincent.videocompressor.video.VideoCompress
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response

class UserAlbumVm(application: Application, mSaveState: Bundle?) :
    BaseViewModel(application, mSaveState) {
    /**
     * Holds the latest page of results, or null when the last load failed, which observers can
     * tell apart from an empty list.
     */
    val listUserPhotoVideoLiveData: MutableLiveData<List<PhotoOrVideoBeen>?> by lazy {
        MutableLiveData<List<PhotoOrVideoBeen>?>()
    }
    val delUserVideoPhotoLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * Carries both photo and video upload updates, each time re-emitting the caller's own item
     * after its status or progress has changed.
     */
    val uploadLiveData: MutableLiveData<PhotoOrVideoBeen> by lazy {
        MutableLiveData<PhotoOrVideoBeen>()
    }

    @SuppressLint("CheckResult")
    fun uploadPhoto(been: PhotoOrVideoBeen) {
        // Builds a multipart form with the uid, the name "photo" and the file under the "photo"
        // field. A path ending in png gets the PNG media type; every other path is sent as JPEG.
        val path = been.path
        val builder = MultipartBody.Builder()
            .addFormDataPart("uid", UserInfoManager.getUserId().toString())
            .addFormDataPart("name", "photo")
        val file = File(path)
        val body = RequestBody.create(
            if (path.endsWith("png"))
                CircleVm.pngMediaType else CircleVm.jpegMediaType,
            file
        )
        builder.addFormDataPart("photo", file.name, body)
        getRepo(UserReposity::class.java)
            .addUserPhoto(
                builder.build()
            )
            .withShowLoading(this)
            .subscribe(
                {
                    been.uploadStatus = UploadStatus.Success
                    uploadLiveData.value = been
                },
                {
                    it?.message?.asToast()
                    // Status is updated only for RenovaceException: code 4003 maps to Illegal and
                    // every other code to Fail. Other errors are only toasted and logged, and
                    // nothing is posted on uploadLiveData.
                    if (it is RenovaceException){
                        if (it.code == 4003){
                            been.uploadStatus = UploadStatus.Illegal
                        }else {
                            been.uploadStatus = UploadStatus.Fail
                        }
                        uploadLiveData.value = been
                    }
                    it.printStackTrace()
                })

    }

    fun addUserVideo(item: PhotoOrVideoBeen) {
        // This uses value rather than postValue, so the method must be called on the main thread.
        // Later updates from the IO coroutine and upload callbacks use postValue.
        showLoadingLiveData.value = true
        item.uploadStatus = UploadStatus.Uploading
        item.upLoadProcess = 0
        uploadLiveData.postValue(item)
        GlobalScope.launch(Dispatchers.IO) {
            // The path returned here is the one that gets uploaded. If the call throws, the item
            // is marked Fail, loading is hidden and the coroutine returns before any request is
            // made.
            val dstPath = try {
                VideoCompress.b(item.path)
            } catch (e: Exception) {
                e.printStackTrace()
                item.uploadStatus = UploadStatus.Fail
                uploadLiveData.postValue(item)
                showLoadingLiveData.postValue(false)
                return@launch
            }
            // Sends the returned video file and the cover image under the same "video[]" field,
            // together with the user id, the video time and the name "video".
            UploadRequest(
                UploadHttpConfig::class.java
            )
                .url(EnvironmentConfig.HOST_URL + "/v1/qlive12/addUserVideo")
                .addFile(
                    UploadRequest.FileInput(
                        File(dstPath),
                        "video[]",
                        "video/mp4; charset=utf-8".toMediaTypeOrNull()
                    )

                )
                .addFile(
                    UploadRequest.FileInput(
                        File(item.cover_path),
                        "video[]",
                        "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                    )
                )
                .addParam("uid", UserInfoManager.getUserId().toString())
                .addParam("time", item.videoTime.toString())
                .addParam("name", "video")
                .upload(object : UploadListener() {
                    override fun onSuccess(response: Response?) {
                        item.uploadStatus = UploadStatus.Success
                        uploadLiveData.postValue(item)
                        showLoadingLiveData.postValue(false)
                    }


                    override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                        super.onProgress(bytesWritten, contentLength, done)
                        // Updates with no bytes written or zero length are skipped, which also
                        // keeps the division off zero. For example, 512 of 2048 bytes gives 25.
                        if (bytesWritten == 0L || contentLength == 0L) return
                        // Upload progress as a percentage
                        item.upLoadProcess =
                            (bytesWritten.toDouble() / contentLength.toDouble() * 100).toInt()
                        uploadLiveData.postValue(item)
                    }

                    override fun onFailure(error: Throwable?) {
                        super.onFailure(error)
                        item.uploadStatus = UploadStatus.Fail
                        uploadLiveData.postValue(item)
                        showLoadingLiveData.postValue(false)
                    }
                })
        }

    }

    @SuppressLint("CheckResult")
    fun loadUserPhotoVideo(uid: Int, pageIndex: Int, type: String) {
        // Requests a fixed page size of 10 for the given uid, page index and type. A failure
        // toasts the message and posts null.
        getRepo(UserReposity::class.java).listUserPhotoVideo(uid, pageIndex, 10, type)
            .subscribe(
                {
                    listUserPhotoVideoLiveData.value =
                        it
                },
                {
                    it.printStackTrace()
                    it?.message?.asToast()
                    listUserPhotoVideoLiveData.value = null
                })
    }


    @SuppressLint("CheckResult")
    fun deleteUserPhotoVideo(ids: String, type: String) {
        // Deletes under the logged-in user's id, with ids passed through as one string. Observers
        // receive true on success and false on failure.
        getRepo(UserReposity::class.java)
            .delUserVideoPhoto(UserInfoManager.getUserId(), ids, type)
            .withShowLoading(this)
            .subscribe(
                {
                    delUserVideoPhotoLiveData.value = true
                },
                {
                    delUserVideoPhotoLiveData.value = false
                    it?.message?.asToast()
                    it?.printStackTrace()
                })
    }
}
