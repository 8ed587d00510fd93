/*
 * Declares callbacks for sending a verification code and reporting login results.
 */
package com.galmeto.biz.login

interface LoginInterface {
    /**
     * 发送验证码
     */
    fun sendVerificationCode(phone: String, areaCode: String)


    fun onLoginCallback(callbackCode: Int, message: String)

}
