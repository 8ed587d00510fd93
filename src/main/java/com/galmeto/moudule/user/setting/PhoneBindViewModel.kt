/*
 * View model behind the phone bind screen. Each public method wraps a user repository request in
 * withShowLoading, subscribes to it, and reports the outcome through a toast, a LiveData value or
 * a change to the cached user info. sendCode2 should succeed before the other two calls, because
 * it stores the server's smsid in smsId, and both bindPhone2 and cancelBindPhone2 send that value
 * along with the typed code. A successful send emits on showTimeCountLiveData, which the screen
 * uses to start its countdown.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import io.reactivex.functions.Consumer

class PhoneBindViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Empty until a send succeeds. Each later successful send overwrites it, so bind or unbind
     * always refers to the latest SMS.
     */
    var smsId: String = ""

    val showTimeCountLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    val bindPhoneLivedata: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    @SuppressLint("CheckResult")
    fun sendCode2(cellphone: String, type: String, areaCode: String) {
        withShowLoading(getRepo(UserReposity::class.java).sendSms(cellphone, type, areaCode), this)
                .subscribe(
                        Consumer<SmsResult> {
                            smsId = it.smsid
                            Toast.makeText(appContext(), "验证码发送成功", Toast.LENGTH_SHORT).show()
                            // Emitted only on success, so a failed send does not start the
                            // countdown and the user can try again at once.
                            showTimeCountLiveData.value = Unit
                        },
                        Consumer<Throwable> {
                            it.printStackTrace()
                            // Errors without a message are only printed, with no toast.
                            it.message?.let { message -> asToast(message, appContext()) }
                        })
    }

    /**
     * 绑定手机号
     */
    @SuppressLint("CheckResult")
    fun bindPhone2(cellphone: String, code: String, areaCode: String) {
        // The user id is read from UserInfoManager at call time and sent together with the stored
        // smsId.
        withShowLoading(getRepo(UserReposity::class.java).bindMobilePhone(UserInfoManager.getUserId(), cellphone, code, smsId,areaCode), this)
                .subscribe(
                        Consumer<Any> {
                            Toast.makeText(appContext(), "绑定成功", Toast.LENGTH_SHORT).show()
                            bindPhoneLivedata.value = true
                            // Storing the new number in the cache means setViewData opens the
                            // screen in unbind mode on the next visit.
                            UserInfoManager.getUserInfo()?.cellphone=cellphone
                        },
                        Consumer<Throwable> {
                            // Failure emits false, so observers of bindPhoneLivedata receive a
                            // value for both outcomes.
                            bindPhoneLivedata.value = false
                            it.printStackTrace()
                            it.message?.let { message -> asToast(message, appContext()) }
                        })
    }

    /**
     * 取消绑定手机号码
     */
    @SuppressLint("CheckResult")
    fun cancelBindPhone2(cellphone: String, code: String) {
        withShowLoading(getRepo(UserReposity::class.java).cancelBindPhone(UserInfoManager.getUserId(), cellphone, code, smsId), this)
                .subscribe(
                        Consumer<Any> {
                            Toast.makeText(appContext(), "取消绑定成功", Toast.LENGTH_SHORT).show()
                            // Clearing the cached number sends the next visit to the screen into
                            // bind mode. Unlike binding, no LiveData is emitted here, so the
                            // screen gets no signal on success.
                            UserInfoManager.getUserInfo()?.cellphone = null
                        },
                        Consumer<Throwable> {
                            it.printStackTrace()
                            it.message?.let { message -> asToast(message, appContext()) }
                        })
    }
}
