/*
 * Declares the Retrofit endpoints for client configuration, each returning an RxJava Observable of
 * a response envelope: CommonParseModel for single objects and CommonListResult for lists. Every
 * endpoint is tagged @RenovaceThread(ThreadStrategy.MAIN) and @AutoApi. Each POST is
 * @FormUrlEncoded, which Retrofit requires for its @Field parameters. getHostConfig takes its
 * whole relative path from the caller, and encoded = true tells Retrofit the value is already
 * encoded, so slashes in it stay path separators instead of becoming %2F.
 */
package com.galmeto.base.service.config

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.ClientConfigModel
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ConfigService {


    /**
     * 活动栏目
     */
    @POST("q101/activecolumn")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun activeColumn(@Field("uid") uid: Int, @Field("cpi") cpi: String): Observable<CommonListResult<ActiveTabModel>>

    /**
     * Posts under the q102 prefix while the endpoints beside it use q101 and q100. The path is
     * relative, so it is appended to the base URL.
     */
    @POST("q102/newhotrank")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getActiveModel(@Field("uid") uid: Int): Observable<CommonParseModel<ActiveModel>>


    /**
     * 获取启动图
     */
    @GET("q101/bootimg")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun getBootImg(): Observable<CommonParseModel<BootImg>>


    /**
     * 获取动态客户端配置表
     */
    @GET("clientconfig/getConfig")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun getClientConfig(): Observable<CommonListResult<ClientConfigModel>>


    /**
     * 获取域名配置
     */
    @GET("{url}")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun getHostConfig(@Path(value = "url", encoded = true) url: String): Observable<CommonParseModel<HostConfig>>

    @POST("q100/switchs")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getSwitchs(
        @Field("uid") uid: Int,
        @Field("posi") posi: String,
        @Field("v") v: String
    ): Observable<CommonParseModel<Switch>>


    /**
     * 获取App版本升级信息
     */

    @POST("clientconfig/version")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getVersion(
        @Field("os") os: String = "android",
        @Field("v") n: String = "new"
    ): Observable<CommonParseModel<UpdateBean>>


    @POST("activity/isRecharge")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun isRecharge(
        @Field("uid") uid: Int
    ): Observable<CommonParseModel<IsRechargeModel>>


    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL, unlike the relative paths above. filterCommonParseModel = false is
     * the only AutoApi override in this interface.
     */
    @POST("/q103/qy_wx")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi(filterCommonParseModel = false)
    @FormUrlEncoded
    fun qyWeiXin(@Field("uid") uid: Int): Observable<CommonListResult<Any>>


    /**
     * The static header urlname: upload is sent with every request of this call, alongside the
     * form field.
     */
    @POST("/user/auth/saveBuryPointMsg")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @Headers("urlname:upload")
    @AutoApi
    fun savePointMsg(@Field("buryPointMsg") buryPointMsg: String): Observable<CommonParseModel<Any>>


    @POST("/clientdata/loginData")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun staticBehavior(
        @Field("imei") imei: String,
        @Field("type") type: Int
    ): Observable<CommonParseModel<Any>>
}
