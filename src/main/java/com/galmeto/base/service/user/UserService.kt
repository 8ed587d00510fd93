package com.galmeto.base.service.user

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.PasswordSetModel
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.common.CommonModel
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserService {

    /**
     * 发送短信验证码；type 3 为找回密码
     */
    @POST("user/sendSms")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun sendSms(@Field("cellphone") cellphone: String, @Field("type") type: String): Observable<CommonParseModel<SmsResult>>

    /**
     * 通过手机验证码重设密码
     */
    @POST("user/lostPasswd")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun lostPasswd(
        @Field("cellphone") cellphone: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("smsid") smsId: String,
        @Field("area") areaCode: String
    ): Observable<CommonParseModel<Any>>

    @POST("user/isSetPassword")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun isSetPassword(@Field("uid") uid: Int): Observable<CommonParseModel<PasswordSetModel>>

    @POST("user/checkPassword")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi(filterCommonParseModel = false)
    fun checkPassword(@Field("uid") uid: Int, @Field("password") password: String): Observable<CommonModel>

    @POST("user/resetPassword")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi(filterCommonParseModel = false)
    fun resetPassword(
        @Field("uid") uid: Int,
        @Field("password") password: String,
        @Field("newPassword") newPassword: String
    ): Observable<CommonModel>
}
