/*
 * Declares the user, organize, pay, chat, live and peiliao endpoints as Retrofit POST methods,
 * each returning an RxJava Observable, which UserReposity calls and wraps. Most send form fields
 * through FormUrlEncoded and @Field, two take a RequestBody the caller has already built, and a
 * few send no parameters at all. A reply comes as CommonParseModel for one bean or
 * CommonListResult for a list. The exception is where AutoApi is given filterCommonParseModel =
 * false and the method declares its bare reply type. Each method also carries
 * RenovaceThread(ThreadStrategy.MAIN).
 */
package com.galmeto.base.service.user

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.PasswordSetModel
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.bean.GoogleOrderModel
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonModel
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.base.bean.ReportReason
import okhttp3.RequestBody
import retrofit2.http.Body
import com.galmeto.base.bean.TranslateBean
import com.galmeto.base.bean.JoinFamilyModel
import com.galmeto.base.bean.CallModel
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.bean.UserRowModel
import com.galmeto.base.bean.PearlBean
import com.galmeto.base.bean.ShellToCoinResultModel
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.bean.PhotoOrVideoBeen

interface UserService {
    /**
     * 发送短信验证码；type 3 为找回密码
     */
    @POST("user/sendSms")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun sendSms(@Field("cellphone") cellphone: String, @Field("type") type: String, @Field("area") areaCode: String): Observable<CommonParseModel<SmsResult>>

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

    /**
     * isSetPassword, checkPassword and resetPassword all key on the form field uid as an Int,
     * which UserReposity fills from UserInfoManager, never from its caller. This one keeps the
     * plain AutoApi and a CommonParseModel<PasswordSetModel> reply, so its repository method
     * unwraps it with filterHttpCode and subscribers see only the PasswordSetModel. Changing this
     * reply to a bare model would mean changing the AutoApi flag and the repository's
     * filterHttpCode call together, as checkPassword does.
     */
    @POST("user/isSetPassword")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun isSetPassword(@Field("uid") uid: Int): Observable<CommonParseModel<PasswordSetModel>>

    /**
     * Unlike isSetPassword, the reply type is the bare CommonModel and AutoApi is told
     * filterCommonParseModel = false. UserReposity matches this by returning the service's
     * observable without filterHttpCode, so the caller reads the outcome from the reply itself.
     * The password goes in the form body as typed, url-encoded by Retrofit, with no hashing on
     * this side.
     */
    @POST("user/checkPassword")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi(filterCommonParseModel = false)
    fun checkPassword(@Field("uid") uid: Int, @Field("password") password: String): Observable<CommonModel>

    /**
     * Uses the same bare CommonModel reply and AutoApi flag as checkPassword. Three form fields go
     * out: uid, then the current password under password and the new one under newPassword.
     * Swapping the two strings in UserReposity would send the new password as the current one, and
     * the server would judge the request on the wrong value.
     */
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
     * 钱包：剩余金币
     */
    @POST("user/getMyWallet")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getMyWallet(@Field("uid") uid: String): Observable<CommonParseModel<MyWalletModel>>

    /**
     * Google Play 金币套餐
     */
    @POST("pay/qygoogleorderlist")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun qygoogleorderlist(): Observable<CommonParseModel<GoogleOrderModel>>

    /**
     * 他人资料卡：uid 的资料，以及 myuid 是否已关注他
     */
    @POST("user/getUinfo")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getUinfo(@Field("uid") uid: String, @Field("myuid") myUid: Int): Observable<CommonParseModel<UinfoModelWrap>>

    /**
     * 举报用户 to_uid，reason 为举报原因
     */
    @POST("user/report")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun reportUser(@Field("uid") uid: Int, @Field("to_uid") toUid: String, @Field("reason") reason: String): Observable<CommonParseModel<Any>>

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
     * 翻译聊天内容到 lang 语言；无法翻译时拒绝
     */
    @POST("chat/translate")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun translate(@Field("lang") lang: String, @Field("text") text: String): Observable<CommonParseModel<TranslateBean>>

    /**
     * 珍珠兑换金币的档位
     */
    @POST("user/coinList")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun requestCoinList(): Observable<CommonListResult<PearlBean>>

    /**
     * 珍珠兑换金币；超过余额会被拒绝
     */
    @POST("user/convertShellToCoin")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun shellToCoin(@Field("uid") uid: Int, @Field("shell") shell: String): Observable<CommonParseModel<ShellToCoinResultModel>>

    /**
     * 贵族等级与特权
     */
    @POST("user/viphonor")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun getVipHonor(): Observable<CommonParseModel<ViphonorModel>>

    /**
     * 凭家族码申请加入家族
     */
    @POST("user/joinfamily")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun joinfamily(@Field("uid") uid: Int, @Field("code") code: String): Observable<CommonParseModel<JoinFamilyModel>>

    /**
     * 意见反馈
     */
    @POST("user/postFeedBack")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun postFeedBack(@Field("uid") uid: Int, @Field("contact") contact: String, @Field("content") content: String): Observable<CommonParseModel<Any>>

    /**
     * 凭短信验证码绑定手机号
     */
    @POST("user/bindMobilePhone")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun bindMobilePhone(
        @Field("uid") uid: Int,
        @Field("cellphone") cellphone: String,
        @Field("code") code: String,
        @Field("smsid") smsId: String,
        @Field("area") areaCode: String
    ): Observable<CommonParseModel<Any>>

    /**
     * 凭短信验证码解除绑定
     */
    @POST("user/cancelBindPhone")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun cancelBindPhone(
        @Field("uid") uid: Int,
        @Field("cellphone") cellphone: String,
        @Field("code") code: String,
        @Field("smsid") smsId: String
    ): Observable<CommonParseModel<Any>>

    /**
     * 我的粉丝（type 0）或关注（type 1）
     */
    @POST("user/fansFollowList")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun fansFollowList(@Field("uid") uid: Int, @Field("type") type: Int): Observable<CommonListResult<UserRowModel>>

    /**
     * 我的等级、经验与升级途径
     */
    @POST("user/myLevel")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun myLevel(@Field("uid") uid: Int): Observable<CommonParseModel<UserLevelModel>>

    /**
     * 我的直播间房管（command manager）或黑名单（command blacklist）：type list 列出，del 移除 dellUid
     */
    @POST("live/groupmanage")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun roomGroup(
        @Field("uid") uid: Int,
        @Field("adminUid") adminUid: Int,
        @Field("command") command: String,
        @Field("type") type: String,
        @Field("dellUid") dellUid: String
    ): Observable<CommonListResult<UserRowModel>>

    /**
     * 注销账号
     */
    @POST("user/cancelAccount")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun cancelAccount(@Field("uid") uid: Int): Observable<CommonParseModel<Any>>

    /**
     * 发起 1v1 视频通话：对方免打扰或余额不足一分钟时拒绝
     */
    @POST("peiliao/startCall")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun startCall(@Field("uid") uid: Int, @Field("peerId") peerId: String): Observable<CommonParseModel<CallModel>>

    /**
     * 通话每开始一分钟，由主叫方付给对方
     */
    @POST("peiliao/chargeCall")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun chargeCall(@Field("uid") uid: Int, @Field("callId") callId: String): Observable<CommonParseModel<CallModel>>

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
}
