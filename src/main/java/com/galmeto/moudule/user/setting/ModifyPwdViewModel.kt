/*
 * Runs the password flows for the user settings screens: SMS-based reset, sending the SMS code,
 * reading whether a password is set, checking a password and changing it. Each method fetches
 * UserReposity through getRepo, subscribes to the request and reports back through LiveData fields
 * and toasts. sendSmsCode saves the server's smsid, which resetPasswordByPhone later sends, so a
 * reset relies on an earlier successful send in the same instance. The Disposables returned by
 * subscribe are not kept, hence the CheckResult suppressions.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.AppCache
import com.galmeto.base.bean.common.CommonModel
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

class ModifyPwdViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Receives checkPassword's result model unchanged.
     */
    val checkLiveData by lazy { MutableLiveData<CommonModel>() }
    /**
     * Set to true after a successful reset or change, and to false when changePassword gets a
     * non-200 code.
     */
    val finishLiveData by lazy { MutableLiveData<Boolean>() }
    val showTimeCountLiveData by lazy { MutableLiveData<Unit>() }
    /**
     * Empty until a send succeeds, then overwritten by each later successful send.
     */
    var smsId:String = ""
    /**
     * True only when the server's isSet equals 1; any other value yields false.
     */
    val isSetLiveData by lazy { MutableLiveData<Boolean>() }

    @SuppressLint("CheckResult")
    fun resetPasswordByPhone(cellphone: String, password: String,code:String,areaCode:String) {
        // Arguments go to lostPasswd in the order phone, new password, code, stored smsId, area
        // code.
        withShowLoading(
            getRepo(UserReposity::class.java)
                .lostPasswd(cellphone,
                    password,
                    code,
                    smsId ,areaCode)
        ,this)
            .subscribe({
                // The activity observes this and closes itself; the toast follows.
                finishLiveData.value = true
                Toast.makeText(appContext,AppCache.getContext().getString(R.string.modify_success),Toast.LENGTH_SHORT).show()
            }, {
                it.printStackTrace()
                // An error with no message prints its stack trace but shows no toast.
                it.message?.apply {
                    asToast(this, appContext)
                }
            })
    }

    @SuppressLint("CheckResult")
    fun sendSmsCode(cellphone:String, areaCode: String){
        withShowLoading(getRepo(UserReposity::class.java).sendSms(cellphone,"3", areaCode),this)
            .subscribe({
                // Kept for the later reset request, which must carry this id.
                smsId = it.smsid
                Toast.makeText(appContext,"验证码发送成功",Toast.LENGTH_SHORT).show()
                // Posting Unit is only a signal; the activity starts its countdown on any
                // emission.
                showTimeCountLiveData.value = Unit
            },{
                it.printStackTrace()
                it.message?.apply {
                    asToast(this, appContext)
                }
            })
    }

    @SuppressLint("CheckResult")
    fun loadPasswordSetState() {
        getRepo(UserReposity::class.java)
            .isSetPassword()
            .subscribe({
                       isSetLiveData.value = it.isSet == 1
                       }, {
                              it.printStackTrace()
                            it.message?.apply {
                              asToast(this, appContext)
                           }
            })

    }

    /**
     * 检测密码
     *
     * @param password String
     */
    @SuppressLint("CheckResult")
    fun checkPassword(password: String) {
        // Failures here only print their stack trace and show no toast.
        getRepo(UserReposity::class.java).checkPassword(password).subscribe({
            checkLiveData.value = it
        }, {
            it.printStackTrace()
        })
    }



    /** 更改密码 */
    @SuppressLint("CheckResult")
    fun changePassword(password: String, newPassword: String) {
        getRepo(UserReposity::class.java)
            .resetPassword(password, newPassword)
            .subscribe({
                // Even a successful response counts as success only when its code is 200; any
                // other code posts false and toasts the server's message if one exists.
                if (it.code == 200) {
                    finishLiveData.value = true
                    asToast(AppCache.getContext().getString(R.string.modify_success), application)
                } else{
                    finishLiveData.value = false
                    it.message?.apply {
                        asToast(this, appContext)
                    }
                }
            }, {
                it.printStackTrace()
                it.message?.apply {
                    asToast(this, application)
                }
            })

    }
}
