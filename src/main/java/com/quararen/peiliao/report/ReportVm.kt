/*
 * Loads the report reasons once and sends a report as a multipart form. getReasonList starts the
 * request only while no list is held and returns the same LiveData each time. submitReport builds
 * the form from the current user id, the target, the reason and the text, and adds the picture
 * when a path is given. It shows loading around the request, and on success it shows a toast and
 * finishes the screen.
 */
package com.quararen.peiliao.report

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.ReportReason
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.peiliao.R
import com.quararen.peiliao.newvm.BaseViewModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/** The report screen's model: the reasons the back end offers, and sending a report with an optional picture. */
class ReportVm(application: Application, extras: Bundle?) : BaseViewModel(application, extras) {
    private val reasons = MutableLiveData<List<ReportReason>>()

    /** The reasons, loaded on the first call. */
    @SuppressLint("CheckResult")
    fun getReasonList(): LiveData<List<ReportReason>> {
        // The check is on the held value, so calls after loading reuse the list, and a failure
        // leaves it null so the next call tries again.
        if (reasons.value == null) {
            getRepo(UserReposity::class.java).reportReasons()
                .subscribe({ reasons.value = it }, { it.message?.asToast(application) })
        }
        return reasons
    }

    /** Reports uid for the reason reasonId with the words of content and the picture at imagePath (none when empty); finishes the screen once sent. */
    @SuppressLint("CheckResult")
    fun submitReport(uid: String, reasonId: String, content: String, imagePath: String) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("uid", UserInfoManager.getUserId().toString())
            .addFormDataPart("to_uid", uid)
            .addFormDataPart("reason_id", reasonId)
            .addFormDataPart("reason", content)
        if (imagePath.isNotEmpty()) {
            val file = File(imagePath)
            // The picture is sent as image/jpeg under its own file name, whatever its actual
            // format.
            builder.addFormDataPart("image", file.name, file.asRequestBody("image/jpeg".toMediaTypeOrNull()))
        }
        getRepo(UserReposity::class.java).reportUserWithImage(builder.build())
            .doOnSubscribe { showLoading(true) }
            .doFinally { showLoading(false) }
            .subscribe({
                application.getString(R.string.report_success).asToast(application)
                finish()
            }, { it.message?.asToast(application) })
    }
}
