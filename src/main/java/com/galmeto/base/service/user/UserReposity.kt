package com.galmeto.base.service.user

import com.galmeto.base.bean.PasswordSetModel
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.common.CommonModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.helper.UserInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

/** The user's account and profile calls; calls without a uid act for the signed-in user. */
class UserReposity : BaseReposity<UserService>() {

    fun sendSms(cellphone: String, type: String) = SimpleDataSource<SmsResult> {
        filterHttpCode(apiService.sendSms(cellphone, type))
    }.getObservable()

    fun lostPasswd(cellphone: String, password: String, code: String, smsId: String, areaCode: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.lostPasswd(cellphone, password, code, smsId, areaCode))
    }.getObservable()

    fun isSetPassword() = SimpleDataSource<PasswordSetModel> {
        filterHttpCode(apiService.isSetPassword(UserInfoManager.getUserId()))
    }.getObservable()

    /** The whole reply: its code says whether the password is right. */
    fun checkPassword(password: String) = SimpleDataSource<CommonModel> {
        apiService.checkPassword(UserInfoManager.getUserId(), password)
    }.getObservable()

    /** The whole reply: a refusal arrives as a reply whose code is not 200. */
    fun resetPassword(password: String, newPassword: String) = SimpleDataSource<CommonModel> {
        apiService.resetPassword(UserInfoManager.getUserId(), password, newPassword)
    }.getObservable()
}
