/*
 * Wraps RoomService calls for the live room and its games in SimpleDataSource observables,
 * choosing per call how much of the reply to keep. filterHttpCode and listFilterHttpCode give only
 * the data or the list, while onlyFilterHttpCode and listOnlyFilterHttpCode keep the
 * CommonParseModel or CommonListResult itself. Calls with no such step hand the service's reply
 * through as it comes. The bomb and lhd bets and the lhd history also pass through
 * passShortOfCoins, and heartbeat and transfer subscribe at once and return nothing.
 */
package com.galmeto.base.service.room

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
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.galmeto.base.constants.CODE_OK
import com.quararen.renovace2.RenovaceException
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.HotRankModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.bean.DailyTask

/**
 * Live-room calls (levels needed to link mic and play, private-message permission, the room's state,
 * heartbeat, PK and link mic) and the room games.
 * Game replies that the panels read whole (bets, results, rewards) come as they are; a bet refused
 * for want of coins arrives as a reply with code 500, which the panels show, and any other refusal
 * fails the call.
 */
class RoomReposity : BaseReposity<RoomService>() {

    /**
     * Only longitude and latitude must be non-null; every other value, null or not, is handed to
     * the service unchanged.
     */
    fun startlive(uid: String?, username: String?, avatar: String?, secret: String?, title: String?, cover: String?, chatRoomId: String?,
                  avRoomId: String?, longitude: String, latitude: String, address: String?, gameType: String?) = SimpleDataSource {
        filterHttpCode(apiService.startlive(uid, username, avatar, secret, title, cover, chatRoomId, avRoomId, longitude, latitude, address, gameType))
    }.getObservable()

    /**
     * mypushurl, anchorCanPlayLhd and getChangeGame each send one or two Strings and unwrap to the
     * data, whose type is inferred from the service.
     */
    fun mypushurl(uid: String) = SimpleDataSource { filterHttpCode(apiService.mypushurl(uid)) }.getObservable()

    fun anchorCanPlayLhd(uid: String) = SimpleDataSource { filterHttpCode(apiService.anchorCanPlayLhd(uid)) }.getObservable()

    fun getChangeGame(uid: String, type: String) = SimpleDataSource { filterHttpCode(apiService.changeGame(uid, type)) }.getObservable()

    /**
     * watchCount and timeSpan travel as Strings and are passed on as given.
     */
    fun liverEndLive(uid: Int, watchCount: String, timeSpan: String) =
        SimpleDataSource { filterHttpCode(apiService.liverEndLive(uid, watchCount, timeSpan)) }.getObservable()

    /**
     * The PK calls (request, answer, stream mixing, end) all unwrap to their data; status and grab
     * are passed on as Ints with no check here.
     */
    fun sendPKRequest(rid: String, toUid: String) = SimpleDataSource { filterHttpCode(apiService.sendPKRequest(rid, toUid)) }.getObservable()

    fun receivePKRequest(fromUid: String, uid: String, status: Int, grab: Int) =
        SimpleDataSource { filterHttpCode(apiService.receivePKRequest(fromUid, uid, status, grab)) }.getObservable()

    fun mixpkstream(type: String, rid: String, toUid: String, grab: Int) =
        SimpleDataSource { filterHttpCode(apiService.mixpkstream(type, rid, toUid, grab)) }.getObservable()

    fun endPKRequest(uid: String?, type: String, toUid: String) =
        SimpleDataSource { filterHttpCode(apiService.endPKRequest(uid, type, toUid)) }.getObservable()

    fun getLimitGameLv(uid: Int) = SimpleDataSource<LimitGameLvModel> {
        filterHttpCode(apiService.getLimitGameLv(uid))
    }.getObservable()

    /**
     * The outcome is carried by success or failure alone, since the data is typed Any.
     */
    fun isPrivateMsgAndLinkMac(uid: Int, toUid: Int, type: Int) = SimpleDataSource<Any> {
        filterHttpCode(apiService.isPrivateMsgAndLinkMac(uid, toUid, type))
    }.getObservable()

    /**
     * The CommonListResult wrapper is kept, so the caller gets the Strings along with the reply's
     * other fields.
     */
    fun getSanguoTime() = SimpleDataSource<CommonListResult<String>> {
        apiService.getSanguoTime().listOnlyFilterHttpCode()
    }.getObservable()

    fun startSanguoGame(uid: String) = SimpleDataSource<CommonParseModel<SanguoBean>> {
        // startBombGame and getLhdInitCoin give the same type, but this call has no
        // onlyFilterHttpCode step, so the reply reaches the caller whatever its code.
        apiService.startSanguoGame(uid)
    }.getObservable()

    /**
     * There is no passShortOfCoins here, unlike the bomb and lhd bets, so the BetBean reaches the
     * caller whatever its code.
     */
    fun betSanguoMoney(uid: String, camp: String, amount: String, auid: String, isChipIn: String, isFirst: Int) =
        SimpleDataSource<BetBean> { apiService.betSanguoMoney(uid, camp, amount, auid, isChipIn, isFirst) }.getObservable()

    fun getSanguoResult(uid: String) = SimpleDataSource<ResultBean> { apiService.getSanguoResult(uid) }.getObservable()

    fun getSanguoReword(uid: String) = SimpleDataSource<RewordBean> { apiService.getSanguoReword(uid) }.getObservable()

    fun startBombGame(uid: String) = SimpleDataSource<CommonParseModel<SanguoBean>> {
        onlyFilterHttpCode(apiService.startBombGame(uid))
    }.getObservable()

    fun betBombMoney(uid: String, camp: String, amount: String, auid: String) = SimpleDataSource<BombBetBean> {
        // Traced: a reply with code 500 comes back as the same BombBetBean, while one with code
        // 401 makes passShortOfCoins throw, which map turns into an error on the stream.
        apiService.betBombMoney(uid, camp, amount, auid).map { passShortOfCoins(it.code, it.message); it }
    }.getObservable()

    /**
     * Result, reward and record replies come whole, with no filter step.
     */
    fun getBombResult(uid: String) = SimpleDataSource<BombResultBean> { apiService.getBombResult(uid) }.getObservable()

    fun getBombReword(uid: String) = SimpleDataSource<RewordBean> { apiService.getBombReword(uid) }.getObservable()

    fun getBombRecord() = SimpleDataSource<BombRecordBean> { apiService.getBombRecord() }.getObservable()

    fun getBombRankLog(auid: String) = SimpleDataSource<List<ZjhRankBean>> {
        listFilterHttpCode(apiService.getBombRankLog(auid))
    }.getObservable()

    fun getRoomGameTime(auid: String) = SimpleDataSource<LhdGameTimeModel> {
        filterHttpCode(apiService.getRoomGameTime(auid))
    }.getObservable()

    fun getLhdInitCoin(auid: String, uid: String) = SimpleDataSource<CommonParseModel<SanguoBean>> {
        // Kept wrapped, and typed with SanguoBean like the two game starts.
        onlyFilterHttpCode(apiService.getLhdInitCoin(auid, uid))
    }.getObservable()

    /**
     * camp is an Int here but a String in the sanguo and bomb bets.
     */
    fun getLhdChipin(auid: String, uid: String, camp: Int, amount: String, isFirst: Int) = SimpleDataSource<LhdBetModel> {
        apiService.getLhdChipin(auid, uid, camp, amount, isFirst).map { passShortOfCoins(it.code, it.message); it }
    }.getObservable()

    fun getWinCoin(auid: String, uid: String) = SimpleDataSource<LhdWinModel> {
        // Gets only the data through filterHttpCode, with no 500 pass-through like the lhd bet
        // has.
        filterHttpCode(apiService.getWinCoin(auid, uid))
    }.getObservable()

    fun getLhdHistory(auid: String) = SimpleDataSource<LhdHistoryModel> {
        // A history read goes through the same check as the bets, so a reply with code 500 is
        // passed on as well.
        apiService.getLhdHistory(auid).map { passShortOfCoins(it.code, it.message); it }
    }.getObservable()

    fun getLhdRankLog(auid: String) = SimpleDataSource<List<ZjhRankBean>> {
        // Unwrapped to the rank rows, like getBombRankLog and getSanguoOutcome.
        listFilterHttpCode(apiService.getLhdRankLog(auid))
    }.getObservable()

    /**
     * The sanguo record comes whole, like getBombRecord, and shares its BombRecordBean.
     */
    fun getSanguoRecord() = SimpleDataSource<BombRecordBean> { apiService.getSanguoRecord() }.getObservable()

    fun getSanguoOutcome(auid: String, camp: Int) = SimpleDataSource<List<ZjhRankBean>> {
        listFilterHttpCode(apiService.getSanguoOutcome(auid, camp))
    }.getObservable()

    /** Lets a success or a refusal for want of coins (500) through; any other refusal fails the call. */
    private fun passShortOfCoins(code: Int, message: String?) {
        // RenovaceException carries the server's code and message to the subscriber as the error.
        if (code != CODE_OK && code != 500) throw RenovaceException(code, message)
    }

    /** Fire and forget: a lost heartbeat is replaced by the next one. */
    fun heartbeat(uid: Int, joinCount: Long, pendingCount: Int, status: Int) {
        // The Disposable is dropped, so nothing can cancel the request, and a failure is only
        // printed.
        apiService.heartbeat(uid, joinCount, pendingCount, status).subscribe({}, { it.printStackTrace() })
    }

    /**
     * listOnlyFilterHttpCode keeps the CommonListResult rather than just its list.
     */
    fun getRoomMembers(rid: String) = SimpleDataSource { listOnlyFilterHttpCode(apiService.getRoomMembers(rid)) }.getObservable()

    /**
     * The reply comes whole, with no filter step.
     */
    fun getLiverPerl(auid: String) = SimpleDataSource { apiService.getLiverPerl(auid) }.getObservable()

    /** The hot rank as the whole reply: its message names the rank. */
    fun getHotRankReply(rid: String) = SimpleDataSource { onlyFilterHttpCode(apiService.getHotRank(rid)) }.getObservable()

    fun getGuardWeek(auid: String) = SimpleDataSource { filterHttpCode(apiService.getGuardWeek(auid)) }.getObservable()

    fun getRoomNotice(rid: String) = SimpleDataSource { listFilterHttpCode(apiService.getRoomNotice(rid)) }.getObservable()

    /**
     * The room state keeps its CommonParseModel wrapper.
     */
    fun getRoomState(rid: String, uid: Int) = SimpleDataSource { onlyFilterHttpCode(apiService.getRoomState(rid, uid)) }.getObservable()

    fun getLiveStatus(auid: String, uid: String, rid: String) = SimpleDataSource { filterHttpCode(apiService.getLiveStatus(auid, uid, rid)) }.getObservable()

    fun reportRoom(uid: Int, rid: String, reason: String) = SimpleDataSource { filterHttpCode(apiService.reportRoom(uid, rid, reason)) }.getObservable()

    fun reportWatchTask(uid: Int, flag: String) = SimpleDataSource { filterHttpCode(apiService.reportWatchTask(uid, flag)) }.getObservable()

    /**
     * The task calls (unclaimed count, first-game flag, daily task, finishing one) all unwrap to
     * their data.
     */
    fun getUnclaimedTaskCount(uid: Int) = SimpleDataSource { filterHttpCode(apiService.getUnclaimedTaskCount(uid)) }.getObservable()

    fun setFirstGameShown(uid: Int) = SimpleDataSource { filterHttpCode(apiService.setFirstGameShown(uid)) }.getObservable()

    /** Fire and forget, as its caller switches rooms at once. */
    fun transfer(uid: String) {
        // As with heartbeat, nothing is returned and an error is only printed.
        apiService.transfer(uid).subscribe({}, { it.printStackTrace() })
    }

    fun getPKBuyGrabTopUid(rid: String) = SimpleDataSource { filterHttpCode(apiService.getPKBuyGrabTopUid(rid)) }.getObservable()

    fun mixlmstream(type: String, rid: String, uid: String) = SimpleDataSource { filterHttpCode(apiService.mixlmstream(type, rid, uid)) }.getObservable()

    fun getLinkMicUrl(auid: String, uid: String) = SimpleDataSource { filterHttpCode(apiService.getLinkMicUrl(auid, uid)) }.getObservable()

    fun getPkInfo(rid: String) = SimpleDataSource { filterHttpCode(apiService.getPkInfo(rid)) }.getObservable()

    fun getHotRank(rid: String) = SimpleDataSource<HotRankModel> {
        // Same endpoint as getHotRankReply, but unwrapped to the HotRankModel, so the reply's
        // message is not kept.
        filterHttpCode(apiService.getHotRank(rid))
    }.getObservable()

    /** The signed-in manager kicks (type kick) or mutes (type mute) toUid in room rid. */
    fun roomManage(rid: String, toUid: String, type: String) = SimpleDataSource<Any> {
        // Callers cannot choose the acting uid: UserInfoManager supplies it inside the source.
        filterHttpCode(apiService.roomManage(UserInfoManager.getUserId(), rid, toUid, type))
    }.getObservable()

    fun getDailySilverTask(uid: Int) = SimpleDataSource<DailyTask> {
        filterHttpCode(apiService.getDailySilverTask(uid))
    }.getObservable()

    fun finishTask(uid: Int, flag: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.finishTask(uid, flag))
    }.getObservable()

    /** The whole reply: a refusal (e.g. too few coins) comes with no data and its reason as message. */
    fun sendAndBuyGift(uid: Int, toUid: String, giftId: String, num: String, silver: String, toLiver: String) =
        apiService.sendAndBuyGift(uid, toUid, giftId, num, silver, toLiver)
}
