package com.galmeto.base.service.room

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.DailyTask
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
     * 每日任务
     */
    @POST("task/dailySilverTask")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getDailySilverTask(@Field("uid") uid: Int): Observable<CommonParseModel<DailyTask>>

    /**
     * 领取已完成任务的奖励；未完成或已领取时拒绝
     */
    @POST("task/finishTask")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun finishTask(@Field("uid") uid: Int, @Field("flag") flag: String): Observable<CommonParseModel<Any>>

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

}
