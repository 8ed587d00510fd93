package com.galmeto.base.service.room

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.HotRankModel
import com.galmeto.base.bean.LimitGameLvModel
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RoomService {

    /**
     * 连麦与游戏所需的用户等级
     */
    @POST("live/limitGameLv")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getLimitGameLv(@Field("uid") uid: Int): Observable<CommonParseModel<LimitGameLvModel>>

    /**
     * 能否私信（type 1）或连麦（type 2）对方；拒绝时 code 400 为需要会员，401 为对方不可打扰
     */
    @POST("v1/qlive14/isPrivateMsgAndLinkMac")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun isPrivateMsgAndLinkMac(
        @Field("uid") uid: Int,
        @Field("to_uid") toUid: Int,
        @Field("type") type: Int
    ): Observable<CommonParseModel<Any>>

    /**
     * 直播间热度排行，以及房间 rid 的名次
     */
    @POST("live/hotRank")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getHotRank(@Field("rid") rid: String): Observable<CommonParseModel<HotRankModel>>

    /**
     * 房管操作：type kick 踢出房间 rid，type mute 禁言；adminUid 须为该房主播或其房管
     */
    @POST("live/roomManage")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun roomManage(
        @Field("adminUid") adminUid: Int,
        @Field("rid") rid: String,
        @Field("to_uid") toUid: String,
        @Field("type") type: String
    ): Observable<CommonParseModel<Any>>
}
