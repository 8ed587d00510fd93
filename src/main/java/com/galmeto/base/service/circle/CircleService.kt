/*
 * Declares the Retrofit calls for the friend circle: deleting a post, liking or unliking one,
 * paging the feed or one user's posts, paging the top-select short videos, and publishing a post.
 * All but publishing are form-encoded POSTs, and every reply is a CommonParseModel wrapper. The
 * list calls take both a page number and lastId, and answer with a WithLastIdBeen.
 */
package com.galmeto.base.service.circle

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.CircleModel
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.bean.WithLastIdBeen
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Ids are Ints here except in delFriendCircle, which sends uid and the post id as Strings, the
 * post id under timeLineid. pubFriendTimeLine is not form-encoded: the caller builds the whole
 * multipart RequestBody, and its content type goes out with it.
 */
interface CircleService {

    /**
     * 删除朋友圈（只有作者本人可以删除）
     */
    @POST("v1/qlive14/delFriendCircle")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun delFriendCircle(@Field("uid") uid: String, @Field("timeLineid") timeLineid: String): Observable<CommonParseModel<Any>>

    /**
     * 点赞（type 1）或取消点赞（type 2）；fuid 为作者
     */
    @POST("v1/qlive14/fcLikeOrUnlike")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun fcLikeOrUnlike(
        @Field("uid") uid: Int,
        @Field("fuid") fuid: Int,
        @Field("circle_id") circleId: Int,
        @Field("type") type: Int
    ): Observable<CommonParseModel<Any>>

    /**
     * 朋友圈列表；target_uid 为 0 时是全部动态，否则只列该用户的动态
     */
    @POST("v1/qlive14/getFriendCircleV2")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getFriendCircleV2(
        @Field("uid") uid: Int,
        @Field("page") pageNo: Int,
        @Field("pageSize") pageSize: Int,
        @Field("lastId") lastId: String,
        @Field("target_uid") targetUid: Int
    ): Observable<CommonParseModel<WithLastIdBeen<CircleModel>>>

    /**
     * 精选短视频
     */
    @POST("v1/qlive14/getTopSelect")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getTopSelect(
        @Field("uid") uid: Int,
        @Field("page") pageNo: Int,
        @Field("lastId") lastId: String
    ): Observable<CommonParseModel<WithLastIdBeen<TopSelectBean>>>

    /**
     * 发布朋友圈：multipart 表单（uid、type、content、time、widthHeight、name 和图片）
     */
    @POST("v1/qlive14/pubFriendTimeLine")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun pubFriendTimeLine(@Body body: RequestBody): Observable<CommonParseModel<Any>>
}
