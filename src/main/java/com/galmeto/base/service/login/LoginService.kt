/*
 * Retrofit calls under user/ for signing in. A user can sign in by stored uid, by phone and
 * password, by SMS code after asking for one, through Google with an auth code, or through another
 * provider with its openid. Each is a form-encoded POST answered by a CommonParseModel.
 */
package com.galmeto.base.service.login

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Phone numbers go out as cellphone and the area code as area. openclientlogin's nullable
 * nickname, avatar and sex are left out of the form when null, as Retrofit does for any null
 * field.
 */
interface LoginService {

    /**
     * 自动登录
     */
    @POST("user/autoLogin")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun autoLogin(@Field("uid") uid: Int): Observable<CommonParseModel<LoginModel>>

    /**
     * 手机号密码登录
     */
    @POST("user/login")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun login(@Field("cellphone") cellphone: String, @Field("password") password: String): Observable<CommonParseModel<LoginModel>>

    /**
     * 发送登录验证码
     */
    @POST("user/sendVerification")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun sendVerification(@Field("cellphone") cellphone: String, @Field("area") areaCode: String): Observable<CommonParseModel<SmsResult>>

    /**
     * 验证码登录（新号码即注册）
     */
    @POST("user/loginByVerification")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun loginByVerification(
        @Field("cellphone") cellphone: String,
        @Field("code") code: String,
        @Field("smsid") smsId: String
    ): Observable<CommonParseModel<LoginModel>>

    /**
     * The Google sign-in sends authCode and scopes as given, and is answered with the same
     * LoginModel as the other logins.
     */
    @POST("user/loginByGoogle")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun loginByGoogle(@Field("authCode") authCode: String, @Field("scopes") scopes: String): Observable<CommonParseModel<LoginModel>>

    /**
     * 第三方登录
     */
    @POST("user/openclientlogin")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun openclientlogin(
        @Field("type") type: String,
        @Field("openid") openid: String,
        @Field("nickname") nickname: String?,
        @Field("avatar") avatar: String?,
        @Field("sex") sex: String?,
        @Field("time") time: Long
    ): Observable<CommonParseModel<LoginModel>>
}
