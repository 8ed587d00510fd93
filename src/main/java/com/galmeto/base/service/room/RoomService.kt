/*
 * Declares the Retrofit endpoints used inside a live room: the three betting games 三国, 炸弹 and 龙虎斗,
 * the viewer heartbeat and room details, gifts and daily tasks, room management, link-mic and PK
 * streaming, and an anchor's start and end of a broadcast. Each method is one POST path whose form
 * keys come from its @Field strings. Each reply comes back as an RxJava Observable, most of them
 * wrapped in CommonParseModel for one object or in CommonListResult for a list. The interface
 * keeps no state of its own, and almost every call carries the uid, auid or rid it concerns.
 */
package com.galmeto.base.service.room

import com.galmeto.annotation.AutoApi
import com.galmeto.base.BombResultBean
import com.galmeto.base.LhdHistoryModel
import com.galmeto.base.bean.BetBean
import com.galmeto.base.bean.BombBetBean
import com.galmeto.base.bean.BombRecordBean
import com.galmeto.base.bean.LhdBetModel
import com.galmeto.base.bean.LhdGameTimeModel
import com.galmeto.base.bean.LhdWinModel
import com.galmeto.base.bean.LimitGameLvModel
import com.galmeto.base.bean.ResultBean
import com.galmeto.base.bean.RewordBean
import com.galmeto.base.bean.SanguoBean
import com.galmeto.base.bean.ZjhRankBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import com.galmeto.base.bean.GuardWeek
import com.galmeto.base.bean.HotRankModel
import com.galmeto.base.bean.LiverPerlBean
import com.galmeto.base.bean.MamberModel
import com.galmeto.base.bean.PkProcessBean
import com.galmeto.base.bean.PushUrlModel
import com.galmeto.base.bean.RoomState
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.EndLiveModel
import com.galmeto.base.bean.StartLiveModel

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
     * 三国、炸弹：服务器当前时间（message 为毫秒时间戳），每分钟一局
     */
    @POST("game/serverTime")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun getSanguoTime(): Observable<CommonListResult<String>>

    /**
     * 三国：本局各阵营下注总额与本人下注、余额
     */
    @POST("game/sanguo/start")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun startSanguoGame(@Field("uid") uid: String): Observable<CommonParseModel<SanguoBean>>

    /**
     * 三国：下注；余额不足或不在下注时间时拒绝
     */
    @POST("game/sanguo/bet")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun betSanguoMoney(@Field("uid") uid: String, @Field("camp") camp: String, @Field("amount") amount: String, @Field("auid") auid: String, @Field("ischipin") isChipIn: String, @Field("isFirst") isFirst: Int): Observable<BetBean>

    /**
     * 三国：本局开奖结果
     */
    @POST("game/sanguo/result")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getSanguoResult(@Field("uid") uid: String): Observable<ResultBean>

    /**
     * 三国：本局奖励
     */
    @POST("game/sanguo/reword")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getSanguoReword(@Field("uid") uid: String): Observable<RewordBean>

    /**
     * 炸弹：本局各阵营下注
     */
    @POST("game/bomb/start")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun startBombGame(@Field("uid") uid: String): Observable<CommonParseModel<SanguoBean>>

    /**
     * 炸弹：下注
     */
    @POST("game/bomb/bet")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun betBombMoney(@Field("uid") uid: String, @Field("camp") camp: String, @Field("amount") amount: String, @Field("auid") auid: String): Observable<BombBetBean>

    /**
     * 炸弹：本局开奖结果
     */
    @POST("game/bomb/result")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getBombResult(@Field("uid") uid: String): Observable<BombResultBean>

    /**
     * 炸弹：本局奖励
     */
    @POST("game/bomb/reword")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getBombReword(@Field("uid") uid: String): Observable<RewordBean>

    /**
     * 炸弹：最近各局胜方
     */
    @POST("game/bomb/record")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun getBombRecord(): Observable<BombRecordBean>

    /**
     * 炸弹：主播房间的赢家排行
     */
    @POST("game/bomb/rankLog")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getBombRankLog(@Field("auid") auid: String): Observable<CommonListResult<ZjhRankBean>>

    /**
     * 龙虎斗：房间本局的下注时间
     */
    @POST("game/lhd/gameTime")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getRoomGameTime(@Field("auid") auid: String): Observable<CommonParseModel<LhdGameTimeModel>>

    /**
     * 龙虎斗：本局各方下注总额与本人余额
     */
    @POST("game/lhd/initCoin")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getLhdInitCoin(@Field("auid") auid: String, @Field("uid") uid: String): Observable<CommonParseModel<SanguoBean>>

    /**
     * 龙虎斗：下注
     */
    @POST("game/lhd/chipin")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getLhdChipin(@Field("auid") auid: String, @Field("uid") uid: String, @Field("camp") camp: Int, @Field("amount") amount: String, @Field("isFirst") isFirst: Int): Observable<LhdBetModel>

    /**
     * 龙虎斗：上一局赢得的金币
     */
    @POST("game/lhd/winCoin")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getWinCoin(@Field("auid") auid: String, @Field("uid") uid: String): Observable<CommonParseModel<LhdWinModel>>

    /**
     * 龙虎斗：房间最近各局胜负
     */
    @POST("game/lhd/history")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getLhdHistory(@Field("auid") auid: String): Observable<LhdHistoryModel>

    /**
     * 龙虎斗：主播房间的赢家排行
     */
    @POST("game/lhd/rankLog")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getLhdRankLog(@Field("auid") auid: String): Observable<CommonListResult<ZjhRankBean>>

    /**
     * 三国：最近各局胜方
     */
    @POST("game/sanguo/record")
    @RenovaceThread(ThreadStrategy.MAIN)
    @AutoApi
    fun getSanguoRecord(): Observable<BombRecordBean>

    /**
     * 三国：房间本局各玩家的下注（camp 0 为全部阵营）
     */
    @POST("game/sanguo/outcome")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getSanguoOutcome(@Field("auid") auid: String, @Field("camp") camp: Int): Observable<CommonListResult<ZjhRankBean>>

    /** 观看心跳：本场进出人数、未活跃次数、房间状态 */
    @POST("live/heartbeat")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun heartbeat(
        @Field("uid") uid: Int,
        @Field("joinCount") joinCount: Long,
        @Field("pendingCount") pendingCount: Int,
        @Field("status") status: Int
    ): Observable<CommonParseModel<Any>>

    /** 房间观众列表，count 为观众人数 */
    @POST("live/roomMembers")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getRoomMembers(@Field("rid") rid: String): Observable<CommonListResult<MamberModel>>

    /** 主播珍珠 */
    @POST("live/liverPerl")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getLiverPerl(@Field("auid") auid: String): Observable<LiverPerlBean>


    /** 本周守护 */
    @POST("live/guardWeek")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getGuardWeek(@Field("auid") auid: String): Observable<CommonParseModel<GuardWeek>>

    /** 房间公告 */
    @POST("live/roomNotice")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getRoomNotice(@Field("rid") rid: String): Observable<CommonListResult<String>>

    /** 观众在房间的状态（首充、成长基金横幅） */
    @POST("live/roomState")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getRoomState(@Field("rid") rid: String, @Field("uid") uid: Int): Observable<CommonParseModel<RoomState>>

    /** 主播是否仍在直播 */
    @POST("live/liveStatus")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getLiveStatus(@Field("auid") auid: String, @Field("uid") uid: String, @Field("rid") rid: String): Observable<CommonParseModel<Boolean>>

    /** 举报直播间 */
    @POST("live/reportRoom")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun reportRoom(@Field("uid") uid: Int, @Field("rid") rid: String, @Field("reason") reason: String): Observable<CommonParseModel<Any>>

    /** 观看时长任务（flag 为第几档） */
    @POST("task/watch")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun reportWatchTask(@Field("uid") uid: Int, @Field("flag") flag: String): Observable<CommonParseModel<Any>>

    /** 已完成未领取的任务数 */
    @POST("task/unclaimed")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getUnclaimedTaskCount(@Field("uid") uid: Int): Observable<CommonParseModel<Int>>

    /** 首次游戏引导已展示 */
    @POST("live/firstGame")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun setFirstGameShown(@Field("uid") uid: Int): Observable<CommonParseModel<Any>>

    /** 传送去别的直播间 */
    @POST("live/transfer")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun transfer(@Field("uid") uid: String): Observable<CommonParseModel<Any>>

    /** PK 中买断抢榜的用户 */
    @POST("v4/pk/buyGrabTopUid")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getPKBuyGrabTopUid(@Field("rid") rid: String): Observable<CommonParseModel<Any>>

    /** 连麦混流 start / cancel */
    @POST("live/mixlmstream")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun mixlmstream(@Field("type") type: String, @Field("rid") rid: String, @Field("uid") uid: String): Observable<CommonParseModel<Any>>

    /** 连麦推流与播放地址 */
    @POST("live/linkMicUrl")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getLinkMicUrl(@Field("auid") auid: String, @Field("uid") uid: String): Observable<CommonParseModel<PushUrlModel>>

    /** 房间当前 PK：双方分数与剩余秒数 */
    @POST("v4/pk/info")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getPkInfo(@Field("rid") rid: String): Observable<CommonParseModel<PkProcessBean.DataBean>>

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
     * 送礼：扣金币（silver 非 "0" 时扣银币），不足时拒绝
     */
    @POST("gift/sendAndBuyGift")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun sendAndBuyGift(
        @Field("uid") uid: Int,
        @Field("to_uid") toUid: String,
        @Field("gid") giftId: String,
        @Field("num") num: String,
        @Field("silver") silver: String,
        @Field("toLiver") toLiver: String
    ): Observable<CommonParseModel<GiftAnimationModel.DataBean>>

    /** 主播开播、推流地址、可开的游戏、换游戏、下播小结 */
    @POST("live/startlive")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun startlive(
        @Field("uid") uid: String?, @Field("username") username: String?, @Field("avatar") avatar: String?,
        @Field("secret") secret: String?, @Field("title") title: String?, @Field("cover") cover: String?,
        @Field("chatRoomId") chatRoomId: String?, @Field("avRoomId") avRoomId: String?, @Field("longitude") longitude: String,
        @Field("latitude") latitude: String, @Field("address") address: String?, @Field("game_type") gameType: String?
    ): Observable<CommonParseModel<StartLiveModel>>

    /**
     * Returns uid's push address in the same PushUrlModel that getLinkMicUrl gives for link-mic,
     * so both replies are read through one model. This call sends only uid, as text, while
     * getLinkMicUrl also sends auid.
     */
    @POST("live/mypushurl")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun mypushurl(@Field("uid") uid: String): Observable<CommonParseModel<PushUrlModel>>

    /**
     * The answer arrives as text inside CommonParseModel<String>, not as a Boolean like
     * getLiveStatus, so a caller compares the string instead of testing a flag.
     */
    @POST("live/anchorCanPlayLhd")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun anchorCanPlayLhd(@Field("uid") uid: String): Observable<CommonParseModel<String>>

    /**
     * Sends the new game under the same game_type key that startlive uses when the broadcast
     * begins. The reply data is a String, and uid goes as text, as it does in startlive.
     */
    @POST("live/changeGame")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun changeGame(@Field("uid") uid: String, @Field("game_type") type: String): Observable<CommonParseModel<String>>

    /**
     * uid is an Int here, while startlive sends it as a nullable String, so a caller holding the
     * text form converts it first. watchCount and timeSpan go as text, and the reply carries an
     * EndLiveModel.
     */
    @POST("live/endLive")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun liverEndLive(@Field("uid") uid: Int, @Field("watchCount") watchCount: String, @Field("timeSpan") timeSpan: String): Observable<CommonParseModel<EndLiveModel>>

    /** PK：邀请、对方的回答、混流、结束 */
    @POST("v4/pk/sendPKRequest")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun sendPKRequest(@Field("rid") rid: String, @Field("touid") toUid: String): Observable<CommonParseModel<Any>>

    /**
     * Answers an invitation made through sendPKRequest: fromUid goes under the key suid and the
     * answering user under uid. status is the answer as an Int, and grab is also a field of
     * mixpkstream, so both calls carry the same flag.
     */
    @POST("v4/pk/receivePKRequest")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun receivePKRequest(@Field("suid") fromUid: String, @Field("uid") uid: String, @Field("status") status: Int, @Field("grab") grab: Int): Observable<CommonParseModel<Any>>

    /**
     * type is text, as in mixlmstream, and touid is the same key that sendPKRequest and
     * endPKRequest use for the other side. Unlike the other PK calls, its reply data is a
     * List<Any>, so the items reach a caller untyped.
     */
    @POST("live/mixpkstream")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun mixpkstream(@Field("type") type: String, @Field("rid") rid: String, @Field("touid") toUid: String, @Field("grab") grab: Int): Observable<CommonParseModel<List<Any>>>

    @POST("v4/pk/endPKRequest")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun endPKRequest(@Field("uid") uid: String?, @Field("type") type: String, @Field("touid") toUid: String): Observable<CommonParseModel<Any>>
}
