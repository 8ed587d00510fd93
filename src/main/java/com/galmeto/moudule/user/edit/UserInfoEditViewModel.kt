/*
 * Backs the profile edit screen. It fetches a user's home page into homePageLiveData and uploads a
 * new avatar file, publishing the avatar value the server returns through imageAvatar. It also
 * submits the text profile fields through the user repository. After a successful avatar or field
 * change, it pushes the new value to TCUserInfoMgr and calls loadUserInfo so the signed-in user's
 * info is requested again. Failures are printed and their messages passed to asToast, and nothing
 * is retried.
 */
package com.galmeto.moudule.user.edit

import android.annotation.SuppressLint
import android.app.Application
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.quararen.ut.AppCache
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.TCUserInfoMgr
import com.galmeto.moudule.user.R
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONObject

class UserInfoEditViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Lazily created holder for home page data; only loadHomePage's success callback sets it.
     */
    val homePageLiveData: MutableLiveData<UserHomePageModel> by lazy { MutableLiveData<UserHomePageModel>() }

    /**
     * Receives the avatar value parsed from the upload response, and is set only after a
     * successful upload.
     */
    val imageAvatar: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    @SuppressLint("CheckResult")
    private fun loadUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(
            UserInfoManager.getUserId()
            )
            .subscribe({ }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadHomePage(userId: Int) {
        getRepo(UserReposity::class.java).userHomePage(userId, UserInfoManager.getUserId())
            .subscribe({
                homePageLiveData.value = it
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication<Application>())
            })
    }

    /**
     * avatar is a local file path; that file is sent as the multipart part "avatar" with a JPEG
     * media type, together with the signed-in user's id as "uid".
     */
    fun uploadAvatar(avatar: String) {
        UploadRequest(UploadHttpConfig::class.java)
            .url(EnvironmentConfig.HOST_URL + "/q100/updateUserInfo")
            .addFile(UploadRequest.FileInput(File(avatar), "avatar", "image/jpeg; charset=utf-8".toMediaTypeOrNull()))
            .addParam("uid", UserInfoManager.getUserId().toString())
            .upload(object : UploadListener() {
                override fun onFailure(ex: Throwable?) {
                    super.onFailure(ex)
                    // A null exception or null message produces no toast, only the super call.
                    ex?.message?.asToast(getApplication<Application>())
                }

                override fun onSuccess(response: Response?) {
                    try {
                        // If the body is null or has no "data" object, JSONObject throws and the
                        // catch below swallows it, so no toast or LiveData update happens; a
                        // missing "avatar" key gives an empty string. Example:
                        // {"data":{"avatar":"a1"}} yields "a1".
                        val str = response?.body?.string()
                        val avatar = JSONObject(str).getJSONObject("data").optString("avatar")
                        // Setting LiveData.value needs the main thread, so all success work is
                        // wrapped in a Runnable for MainThreadHelper.runOnMainThread.
                        MainThreadHelper.runOnMainThread(Runnable {
                            AppCache.getContext().getString(R.string.modify_success).asToast(getApplication<Application>())
                            imageAvatar.value = avatar
                            // Passes null in the nickname position and the new avatar value.
                            TCUserInfoMgr.getInstance().setUserInfo(null, avatar)
                            loadUserInfo()
                            // Once the upload succeeds, small.jpg at the external storage root is
                            // deleted if present; the result of delete is not checked.
                            val sdDir = Environment.getExternalStorageDirectory()
                            val picPath = sdDir.path + "/small.jpg"
                            val file = File(picPath)
                            if (file.exists()) {
                                file.delete()
                            }
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    fun updateUserInfo2(
        nickname: String,
        age: String,
        sign: String,
        sex: String,
        constellation: String
    ) {
        // Maps the shown label to the code sent to the server. If sex equals the R.string.male
        // text, gender becomes "1"; if it equals the R.string.female text, it becomes "2"; any
        // other string is sent unchanged.
        var gender = sex
        if (sex == AppCache.getContext().getString(R.string.male)) {
            gender = "1"
        }
        if (sex == AppCache.getContext().getString(R.string.female)) {
            gender = "2"
        }
        getRepo(UserReposity::class.java)
            .updateUserInfo(
                UserInfoManager.getUserId(), nickname,
                age, sign, gender, constellation
            )
            .subscribe({
                // On success it shows the success text, pushes only the nickname to TCUserInfoMgr
                // with a null avatar, re-requests user info, then closes the current activity. On
                // failure the screen stays open.
                AppCache.getContext().getString(R.string.modify_success).asToast(getApplication<Application>())
                TCUserInfoMgr.getInstance().setUserInfo(nickname, null)
                loadUserInfo()
                ActivityManager.getInstance().finishCurrentActivity()
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication<Application>())
            })
    }

}
