/*
 * Backs a social feed screen: following users, liking posts, loading pages of posts, deleting
 * posts and publishing photo or video posts. Each action calls a repository or an upload request
 * and reports its result through one of the LiveData fields, or through a callback for likes.
 * Errors are shown as toasts. Between calls, the only shared state is lastId, the paging cursor.
 * The publish path starts in pubFriendTimeLine. Video posts go to pubVideo. For photo posts, each
 * image is processed, its resulting path is collected, and the paths are sent as one multipart
 * request.
 */
package com.galmeto.moudule.user.circle

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.os.Environment
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.galmeto.base.bean.CircleModel
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.circle.CircleReposity
import com.galmeto.base.service.user.UserReposity
import com.vincent.videocompressor.video.VideoCompress
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response
import top.zibin.luban.Luban
import java.io.File

class CircleVm(application: Application,
               contract: Bundle?) : BaseViewModel(application, contract) {

    companion object {
        /**
         * Image part types for photo uploads; httpCall picks png when a path ends in "png" and
         * jpeg for any other path.
         */
        val pngMediaType = "image/png; charset=utf-8".toMediaTypeOrNull()
        val jpegMediaType = "image/jpeg; charset=utf-8".toMediaTypeOrNull()
        val mp4MediaType = "video/mp4; charset=utf-8".toMediaTypeOrNull()
    }

    val followLiveData by lazy { MutableLiveData<CircleModel>() }
    val fcLikeOrUnlikeLiveData by lazy { MutableLiveData<CircleModel>() }
    val circleLiveData by lazy { MutableLiveData<List<CircleModel>>() }
    val pubFriendTimeLineLiveData by lazy { MutableLiveData<Any>() }
    val delCircleLiveData by lazy { MutableLiveData<CircleModel>() }

    /**
     * Paging cursor taken from the last loaded page; it is sent only for pages after the first and
     * falls back to "0" when a response has none.
     */
    private var lastId = ""

    /**
     * Builds a folder path under the external storage root and creates it if missing; the path is
     * handed to the Luban builder for each image.
     */
    private fun imageDir(): String {
        val dir = Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
        val mkdirs = File(dir).mkdirs()
        return dir
    }

    /**
     * 关注用户
     */
    @SuppressLint("CheckResult")
    fun toggleFollow(circleModel: CircleModel) {


        // Sends "follow" when the model is not yet followed and "cancel" when it is, so the same
        // call toggles both ways.
        getRepo<UserReposity>(UserReposity::class.java).followUser(
            UserInfoManager.getUserId(),
            if (!circleModel.isIs_follow) "follow" else "cancel", circleModel.uid, ""
        )
            .map {
                // A non-OK code becomes a RenovaceException, so server rejections reach the error
                // callback and its toast rather than the success branch.
                if (CODE_OK != it.code) {
                    throw RenovaceException(it.code, it.message)
                } else {
                    return@map it
                }
            }
            .subscribe({
                // The local flag flips only when the response's isData is true; the same mutated
                // model is then pushed to observers.
                if (it.isData) {
                    circleModel.isIs_follow = !circleModel.isIs_follow
                    followLiveData.value = circleModel
                }
            }, {
                it.printStackTrace()
                it.message?.asToast(application)
            })
    }


    /**
     * Runs on the IO dispatcher. The first media's caption is sent as widthHeight and its
     * sortOrder as time. If VideoCompress.b throws, loading is hidden and nothing is uploaded.
     * Otherwise the returned path and the cover image are both sent under "video[]", with type
     * "3".
     */
    fun pubVideo(content: String, circleMedia: CircleMedia) {
        val widthHeight = circleMedia.caption
        val format = circleMedia.sortOrder
        showLoadingLiveData.value = true
        GlobalScope.launch(Dispatchers.IO) {
            val s = try {
                VideoCompress.b(
                    circleMedia.playUrlString
                )
            } catch (e: Exception) {
                e.printStackTrace()
                showLoadingLiveData.postValue(false)
                return@launch
            }
            UploadRequest(UploadHttpConfig::class.java)
                .url(EnvironmentConfig.HOST_URL + "/v1/qlive14/pubFriendTimeLine")
                .addFile(
                    UploadRequest.FileInput(
                        File(s),
                        "video[]", "video/mp4; charset=utf-8".toMediaTypeOrNull()
                    )
                )
                .addFile(
                    UploadRequest.FileInput(
                        File(circleMedia.videoCoverText),
                        "video[]", "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                    )
                )
                .addParam("uid", UserInfoManager.getUserId().toString())
                .addParam("name", "video")
                .addParam("type", "3")
                .addParam("content", content)
                .addParam("time", format.toString())
                .addParam("widthHeight", widthHeight)
                .upload(object : UploadListener() {
                    // postValue is used because these callbacks belong to an upload started from a
                    // background coroutine.
                    override fun onSuccess(response: Response?) {
                        pubFriendTimeLineLiveData.postValue(Any())
                        showLoadingLiveData.postValue(false)
                    }

                    override fun onFailure(e: Throwable?) {
                        e?.printStackTrace()
                        e?.message?.asToast()
                        showLoadingLiveData.postValue(false)
                    }
                })
        }
    }

    /**
     * The data list must be non-empty, because data[0] is read for both branches. The first item
     * alone supplies widthHeight and time for the whole post.
     */
    @SuppressLint("CheckResult")
    fun pubFriendTimeLine(
        mediaType: Int,
        content: String,
        data: MutableList<CircleMedia>
    ) {
        // media type 2 is a video post
        if (mediaType == 2) {
            pubVideo(content, data[0])
            return
        }

        val widthHeight = data[0].caption
        val format = data[0].sortOrder
        val list = mutableListOf<Observable<String>>()
        for (media in data) {
            // Items with type 0 get no observable, so they add no file to the request.
            if (media.type != 0) {
                // Emits the path of every file Luban's get() returns for this one source, then
                // completes.
                list.add(Observable.create(ObservableOnSubscribe {
                    val iterator = Luban.with(application)
                        .c(imageDir())
                        .load(listOf(media.playUrlString))
                        .get()
                        .iterator()

                    while (iterator.hasNext()) {
                        val file = iterator.next()
                        it.onNext(file.path)
                    }
                    it.onComplete()
                }))
            }
        }
        val urls = mutableListOf<String>()
        // Builds the request from whatever paths have been collected. For example, three images
        // give type "2" and part key "photo[]", while one image gives type "1" and key "photo".
        fun httpCall(): Disposable {
            val paramsType = if (urls.size > 1) "2" else "1"
            val multipartBuilder = MultipartBody.Builder()
                .addFormDataPart("uid", UserInfoManager.getUserId().toString())
                .addFormDataPart("type", paramsType)
                .addFormDataPart("content", content)
                .addFormDataPart("time", format.toString())
                .addFormDataPart("widthHeight", widthHeight)
                .addFormDataPart("name", "photo")

            var nameKey = "photo"
            if (urls.size > 1) {
                nameKey += "[]"
            }
            for (url in urls) {
                // For example, "a.png" is sent as png, while "a.jpg" or any other suffix is sent
                // as jpeg.
                val type = if (url.endsWith("png")) {
                    pngMediaType
                } else {
                    jpegMediaType
                }
                val file = File(url)
                val requestBody = RequestBody.create(type, file)

                multipartBuilder.addFormDataPart(nameKey, file.name, requestBody)
            }
            return withShowLoading(
                getRepo<CircleReposity>(CircleReposity::class.java).pubFriendTimeLine(
                    multipartBuilder.build()
                ), this@CircleVm
            )
                .subscribe({
                    pubFriendTimeLineLiveData.value = Any()
                }, {
                    it?.message?.asToast()
                    it.printStackTrace()
                })
        }
        // concat subscribes to the image observables one at a time, so urls keeps the order of
        // data. Work runs on io, and results arrive on the main thread, where urls.add and the
        // LiveData writes happen. doFinally runs after completion or error, hides loading and then
        // calls httpCall with the paths gathered so far.
        Observable.concat(list).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(Action {
                showLoadingLiveData.value = false
                httpCall()
            })
            .doOnSubscribe {
                showLoadingLiveData.value = true
            }
            .subscribe({
                Log.d("COMPRESS_QUALITY_MEDIUM", "得到一个数据 $it")
                urls.add(it)

            }, {
                it.printStackTrace()
            })
    }

    /**
     * 点赞或者取消点赞
     */
    @SuppressLint("CheckResult")
    fun fcLikeOrUnlike(circleModel: CircleModel, call: () -> Unit) {
        // Sends action 1 to like and 2 to unlike. uid and id are parsed with toInt, which throws
        // NumberFormatException on non-numeric text.
        getRepo<CircleReposity>(CircleReposity::class.java).fcLikeOrUnlike(
            UserInfoManager.getUserId(),
            circleModel.uid.toInt(),
            circleModel.id.toInt(),
            if (!circleModel.isIs_pull) 1 else 2
        )
            .subscribe({
                // On success the flag flips and the count string moves by one. For example, "5"
                // becomes "6" when liking, and "6" becomes "5" when unliking. After that, call()
                // lets the caller refresh.
                circleModel.isIs_pull = !(circleModel.isIs_pull)
                if (circleModel.isIs_pull) {
                    circleModel.pull_nums = (circleModel.pull_nums.toInt() + 1).toString()
                } else {
                    circleModel.pull_nums = (circleModel.pull_nums.toInt() - 1).toString()
                }
                call()
            }, {
                it?.message?.asToast()
                it.printStackTrace()
            })
    }

    /**
     * 加载朋友圈
     */
    @SuppressLint("CheckResult")
    fun loadCircleList(page: Int, targetUid: Int = 0) {
        // Requests pages of 10 posts. Page 1 always sends "0" as the cursor, so a reload starts
        // fresh, and later pages send lastId.
        getRepo<CircleReposity>(CircleReposity::class.java)
            .getFriendCircleV2(
                UserInfoManager.getUserId(),
                page,
                10,
                if (page > 1) lastId else "0", targetUid
            )
            .subscribe({
                lastId = it.lastId ?: ("0")
                circleLiveData.value = it.data
            }, {
                it.printStackTrace()
                it.message?.asToast()
                // On failure, observers receive null rather than a list.
                circleLiveData.value = null
            })
    }


    /**
     * 删除朋友圈
     */
    @SuppressLint("CheckResult")
    fun delFriendCircle(circleModel: CircleModel) {
        getRepo<CircleReposity>(CircleReposity::class.java)
            .delFriendCircle(UserInfoManager.getUserId().toString(), circleModel.id)
            .subscribe({
                // The deleted model itself is posted, so observers know which item to drop.
                delCircleLiveData.value = circleModel
            }, {
                it?.message?.asToast()
                it.printStackTrace()
            })
    }
}
