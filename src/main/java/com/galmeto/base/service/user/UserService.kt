package com.galmeto.base.service.user

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.PasswordSetModel
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.base.bean.ReportReason
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UinfoModelWrap
import okhttp3.RequestBody
import retrofit2.http.Body
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.bean.common.CommonListResult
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

    /**
     * 用户资料
     */
    @POST("user/getUserInfo")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getUserInfo(@Field("uid") uid: Int): Observable<CommonParseModel<UserInfo>>

    /**
     * 用户在公会中的身份
     */
    @POST("organize/getOrganizeUserType")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getOrganizeUserType(@Field("uid") uid: Int): Observable<CommonParseModel<OrganizeUserTypeBean>>

    /**
     * 签到记录与每日奖励
     */
    @POST("user/signinLog")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun signinLog(@Field("uid") uid: Int): Observable<CommonParseModel<SignList>>

    /**
     * 每日签到；同一天第二次签到会被拒绝
     */
    @POST("user/signin")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun signin(@Field("uid") uid: Int): Observable<CommonParseModel<Any>>

    /**
     * 推荐一位正在直播的优质主播
     */
    @POST("user/fineQualityAnchor")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun fineQualityAnchor(@Field("uid") uid: Int): Observable<CommonParseModel<LiveModel>>

    /**
     * 免打扰开关；type 1 开启，0 关闭
     */
    @POST("user/setDisturbance")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun setDisturbance(@Field("uid") uid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    /**
     * 关注（action follow）或取消关注（action cancel）；回复整体即 FollowResponse
     */
    @POST("user/follow")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi(filterCommonParseModel = false)
    fun followUser(
        @Field("uid") uid: Int,
        @Field("action") action: String,
        @Field("to_uid") to_uid: String,
        @Field("fuid") fuid: String
    ): Observable<FollowResponse>

    /**
     * 页面访问统计
     */
    @POST("user/liveListStatistics")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun liveListStatistics(
        @Field("uid") uid: Int,
        @Field("type") type: String,
        @Field("posi") posi: String
    ): Observable<CommonParseModel<Any>>

    /**
     * 粉丝贡献榜：送礼给 uid 的用户，按贡献排序
     */
    @POST("user/fansRank")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getFansRank(@Field("uid") uid: Int): Observable<CommonListResult<GuardianModel>>

    /**
     * 用戶主頁：資料、相冊、視頻、動態與直播狀態
     */
    @POST("user/getUserHomeInfo")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getUserHomeInfo(@Field("uid") uid: Int, @Field("target_uid") targetUid: String): Observable<CommonParseModel<UserInfoModel>>

    /**
     * 可編輯的資料：性別、生日、星座
     */
    @POST("user/userHomePage")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun userHomePage(@Field("target_uid") targetUid: Int, @Field("uid") uid: Int): Observable<CommonParseModel<UserHomePageModel>>

    /**
     * 黑名單：action add 拉黑，del 移出
     */
    @POST("user/optionBlackList")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun optionBlackList(@Field("uid") uid: Int, @Field("to_uid") toUid: Int, @Field("action") action: String): Observable<CommonParseModel<Any>>

    /**
     * 舉報用戶
     */
    @POST("user/reportUser")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun reportUser(@Field("uid") uid: Int, @Field("to_uid") toUid: Int, @Field("reason") reason: String): Observable<CommonParseModel<Any>>

    /**
     * 舉報：multipart 表單（uid、to_uid、reason_id、reason 和可選的圖片 image）
     */
    @POST("user/reportUser")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun reportUserWithImage(@Body body: RequestBody): Observable<CommonParseModel<Any>>

    /**
     * 舉報理由
     */
    @POST("user/reportReasons")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun reportReasons(): Observable<CommonListResult<ReportReason>>

    /**
     * 修改資料：暱稱、生日（age，yyyy-MM-dd）、簽名、性別（1 男 2 女）、星座
     */
    @POST("user/updateUserInfo")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun updateUserInfo(
        @Field("uid") uid: Int,
        @Field("nickname") nickname: String,
        @Field("age") age: String,
        @Field("sign") sign: String,
        @Field("sex") sex: String,
        @Field("constellation") constellation: String
    ): Observable<CommonParseModel<Any>>

    /**
     * 用戶相冊：type photo 或 video，分頁
     */
    @POST("user/listUserPhotoVideo")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun listUserPhotoVideo(
        @Field("uid") uid: Int,
        @Field("page") pageIndex: Int,
        @Field("pageSize") pageSize: Int,
        @Field("type") type: String
    ): Observable<CommonListResult<PhotoOrVideoBeen>>

    /**
     * 上傳照片：multipart 表單（uid、name 和圖片 photo）
     */
    @POST("user/addUserPhoto")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun addUserPhoto(@Body body: RequestBody): Observable<CommonParseModel<Any>>

    /**
     * 刪除相冊照片或視頻：ids 以逗號分隔
     */
    @POST("user/delUserVideoPhoto")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun delUserVideoPhoto(@Field("uid") uid: Int, @Field("ids") ids: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    /**
     * 另一用戶的資料，以及我是否關注了他
     */
    @POST("user/getUinfo")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getUinfo(@Field("target_uid") targetUid: String, @Field("uid") uid: Int): Observable<CommonParseModel<UinfoModelWrap>>
}
