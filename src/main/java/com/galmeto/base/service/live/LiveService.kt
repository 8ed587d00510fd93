/*
 * Declares the Retrofit endpoints that LiveReposity calls, each returning an RxJava Observable of
 * a CommonListResult, a CommonParseModel, an AvRoomResponse or Any. All methods except
 * getHotLiveBanner are form-encoded POSTs whose parameters become @Field entries in the body.
 * Every method carries @AutoApi and asks @RenovaceThread for observeThread MAIN. Four methods set
 * filterCommonParseModel = false, and LiveReposity handles exactly those four with the extensions
 * that keep the wrapper type.
 */
package com.galmeto.base.service.live

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.AvRoomResponse
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.CloseChatModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.GiftHistroyModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MangerModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.bean.OnlineUserModel
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit resolves a path that starts with "/" from the host root of the base URL. Paths without
 * it, such as live/livelist or q101/chart, are appended to the base URL's own path.
 */
interface LiveService {

    /**
     * The only GET here: uid goes into the URL query string rather than a form body.
     */
    @AutoApi
    @GET("q100/lunbo")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getHotLiveBanner(@Query("uid") uid: String): Observable<CommonListResult<BannerModel>>

    @AutoApi(defaultValues = ["28"], keys = ["v"])
    @FormUrlEncoded
    @POST("live/livelist")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun liveList(
        @Field("uid") uid: String,
        @Field("posi") posi: String,
        @Field("limit") limit: Int? = 1,
        @Field("v") v: Int? = 28
    ): Observable<CommonListResult<LiveModel>>

    /**
     * filterCommonParseModel = false here pairs with listOnlyFilterHttpCode in LiveReposity, which
     * keeps the CommonListResult wrapper.
     */
    @AutoApi(filterCommonParseModel = false)
    @FormUrlEncoded
    @POST("q101/chart")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getRankingList(
        @Field("uid") uid: Int,
        @Field("posi") posi: String,
        @Field("type") type: String
    ): Observable<CommonListResult<RankingListModel>>


    /**
     * The result is a CommonParseModel, which LiveReposity passes through onlyFilterHttpCode
     * without unwrapping.
     */
    @AutoApi(filterCommonParseModel = false)
    @FormUrlEncoded
    @POST("/v4/qiyu420/pkChartList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getPKRanking(
        @Field("uid") uid: Int,
        @Field("type") type: String
    ): Observable<CommonParseModel<PKRankModel>>


    @AutoApi
    @FormUrlEncoded
    @POST("/v1/qlive16/getOnlieUserLists")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getOnlineUser(
        @Field("uid") uid: Int
    ): Observable<CommonListResult<OnlineUserModel>>

    /**
     * longitude and latitude are sent as strings, so the caller chooses their format.
     */
    @AutoApi
    @FormUrlEncoded
    @POST("/live/newFollowList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun newFollowList(
        @Field("uid") uid: String,
        @Field("longitude") longitude: String,
        @Field("latitude") latitude: String
    ): Observable<CommonListResult<LiveModel>>

    @AutoApi
    @FormUrlEncoded
    @POST("/live/nearbyList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun nearbyList(
        @Field("uid") uid: String,
        @Field("longitude") longitude: String,
        @Field("latitude") latitude: String
    ): Observable<CommonListResult<NearbyModel>>

    @AutoApi
    @FormUrlEncoded
    @POST("/qlive/getAnchorList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getCloseChatList(
        @Field("uid") uid: Int
    ): Observable<CommonListResult<CloseChatModel>>

    @AutoApi
    @FormUrlEncoded
    @POST("/luckylive/friendSendDetail")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getGiftHistroy(
        @Field("uid") uid: Int,
        @Field("type") type: String
    ): Observable<CommonListResult<GiftHistroyModel>>

    /**
     * Posts to the same live/groupmanage endpoint with the same six fields as getGroupManage; only
     * the element type of the result differs.
     */
    @AutoApi(filterCommonParseModel = false)
    @FormUrlEncoded
    @POST("live/groupmanage")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getGroupManagerBlack(
        @Field("cpi") cpi: Int,
        @Field("uid") uid: String,
        @Field("adminUid") adminUid: String,
        @Field("command") command: String,
        @Field("type") type: String,
        @Field("dellUid") dellUid: Int
    ): Observable<CommonListResult<MangerModel>>


    /**
     * Returns CommonParseModel<EntenModel>, which LiveReposity unwraps with filterHttpCode. secret
     * travels as an ordinary form field in the body.
     */
    @AutoApi
    @FormUrlEncoded
    @POST("live/enterroom")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getEntenModel(
        @Field("auid") auid: String,
        @Field("rid") rid: String,
        @Field("secret") secret: String,
        @Field("uid") uid: Int
    ): Observable<CommonParseModel<EntenModel>>


    /**
     * The only endpoint typed Observable<Any>; LiveReposity applies no filter extension to it.
     */
    @AutoApi
    @FormUrlEncoded
    @POST("/v1/qlive14/isLiveOrChat")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun setLivePage(
        @Field("uid") uid: Int
    ): Observable<Any>


    /**
     * The first form field is named uid, but LiveReposity fills it with its cpi argument.
     * cancelHideRank below uses the same fields.
     */
    @AutoApi
    @FormUrlEncoded
    @POST("/v4/qiyu/setHideRank")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun setHideRank(
        @Field("uid") uid: Int,
        @Field("posi") posi: String,
        @Field("auid") auid: String
    ): Observable<CommonParseModel<Any>>

    @AutoApi
    @FormUrlEncoded
    @POST("/v4/qiyu/cancelHideRank")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun cancelHideRank(
        @Field("uid") uid: Int,
        @Field("posi") posi: String,
        @Field("auid") auid: String
    ): Observable<CommonParseModel<Any>>

    /**
     * Returns AvRoomResponse directly rather than inside a CommonParseModel or CommonListResult.
     */
    @AutoApi
    @FormUrlEncoded
    @POST("live/avroom")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getAvRoom(
        @Field("uid") uid: Int
    ): Observable<AvRoomResponse>


    /**
     * Uses the same path and fields as getGroupManagerBlack, typed with Any elements. LiveReposity
     * keeps the CommonListResult wrapper for it as well.
     */
    @AutoApi(filterCommonParseModel = false)
    @FormUrlEncoded
    @POST("live/groupmanage")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getGroupManage(
        @Field("cpi") cpi: Int,
        @Field("uid") uid: String,
        @Field("adminUid") adminUid: String,
        @Field("command") command: String,
        @Field("type") type: String,
        @Field("dellUid") dellUid: Int
    ): Observable<CommonListResult<Any>>


}
