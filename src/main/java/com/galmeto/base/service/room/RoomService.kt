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
}
