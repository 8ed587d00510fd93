/*
 * Exposes the login calls as SimpleDataSource observables that unwrap each reply to its
 * LoginModel, or to an SmsResult when a code is sent.
 */
package com.galmeto.base.service.login

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

class LoginReposity : BaseReposity<LoginService>() {

    /**
     * Signs in again from a stored uid alone, with no password or code.
     */
    fun autoLogin(uid: Int) = SimpleDataSource<LoginModel> {
        filterHttpCode(apiService.autoLogin(uid))
    }.getObservable()

    fun login(phone: String, password: String) = SimpleDataSource<LoginModel> {
        filterHttpCode(apiService.login(phone, password))
    }.getObservable()

    /**
     * The first step of code login: loginByVerification then presents the code the user received,
     * together with smsId.
     */
    fun sendVerification(phone: String, areaCode: String) = SimpleDataSource<SmsResult> {
        filterHttpCode(apiService.sendVerification(phone, areaCode))
    }.getObservable()

    fun loginByVerification(phone: String, code: String, smsId: String) = SimpleDataSource<LoginModel> {
        filterHttpCode(apiService.loginByVerification(phone, code, smsId))
    }.getObservable()

    fun loginByGoogle(authCode: String, scopes: String) = SimpleDataSource<LoginModel> {
        filterHttpCode(apiService.loginByGoogle(authCode, scopes))
    }.getObservable()

    /**
     * nickname, avatar and sex may be null; Retrofit leaves a null field out of the form.
     */
    fun openclientlogin(type: String, openid: String, nickname: String?, avatar: String?, sex: String?, time: Long) =
        SimpleDataSource<LoginModel> {
            filterHttpCode(apiService.openclientlogin(type, openid, nickname, avatar, sex, time))
        }.getObservable()
}
