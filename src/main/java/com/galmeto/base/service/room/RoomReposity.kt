package com.galmeto.base.service.room

import com.galmeto.base.bean.LimitGameLvModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

/** Live-room calls: levels needed to link mic and play, private-message permission, the room's state, heartbeat and link mic. */
class RoomReposity : BaseReposity<RoomService>() {

    fun getLimitGameLv(uid: Int) = SimpleDataSource<LimitGameLvModel> {
        filterHttpCode(apiService.getLimitGameLv(uid))
    }.getObservable()

    fun isPrivateMsgAndLinkMac(uid: Int, toUid: Int, type: Int) = SimpleDataSource<Any> {
        filterHttpCode(apiService.isPrivateMsgAndLinkMac(uid, toUid, type))
    }.getObservable()

    /** Fire and forget: a lost heartbeat is replaced by the next one. */
    fun heartbeat(uid: Int, joinCount: Long, pendingCount: Int, status: Int) {
        apiService.heartbeat(uid, joinCount, pendingCount, status).subscribe({}, { it.printStackTrace() })
    }

    fun getRoomMembers(rid: String) = SimpleDataSource { listOnlyFilterHttpCode(apiService.getRoomMembers(rid)) }.getObservable()

    fun getLiverPerl(auid: String) = SimpleDataSource { apiService.getLiverPerl(auid) }.getObservable()

    fun getHotRank(rid: String, uid: Int) = SimpleDataSource { onlyFilterHttpCode(apiService.getHotRank(rid, uid)) }.getObservable()

    fun getGuardWeek(auid: String) = SimpleDataSource { filterHttpCode(apiService.getGuardWeek(auid)) }.getObservable()

    fun getRoomNotice(rid: String) = SimpleDataSource { listFilterHttpCode(apiService.getRoomNotice(rid)) }.getObservable()

    fun getRoomState(rid: String, uid: Int) = SimpleDataSource { onlyFilterHttpCode(apiService.getRoomState(rid, uid)) }.getObservable()

    fun getLiveStatus(auid: String, uid: String, rid: String) = SimpleDataSource { filterHttpCode(apiService.getLiveStatus(auid, uid, rid)) }.getObservable()

    fun reportRoom(uid: Int, rid: String, reason: String) = SimpleDataSource { filterHttpCode(apiService.reportRoom(uid, rid, reason)) }.getObservable()

    fun reportWatchTask(uid: Int, flag: String) = SimpleDataSource { filterHttpCode(apiService.reportWatchTask(uid, flag)) }.getObservable()

    fun getUnclaimedTaskCount(uid: Int) = SimpleDataSource { filterHttpCode(apiService.getUnclaimedTaskCount(uid)) }.getObservable()

    fun setFirstGameShown(uid: Int) = SimpleDataSource { filterHttpCode(apiService.setFirstGameShown(uid)) }.getObservable()

    /** Fire and forget, as its caller switches rooms at once. */
    fun transfer(uid: String) {
        apiService.transfer(uid).subscribe({}, { it.printStackTrace() })
    }

    fun getPKBuyGrabTopUid(rid: String) = SimpleDataSource { filterHttpCode(apiService.getPKBuyGrabTopUid(rid)) }.getObservable()

    fun mixlmstream(type: String, rid: String, uid: String) = SimpleDataSource { filterHttpCode(apiService.mixlmstream(type, rid, uid)) }.getObservable()

    fun getLinkMicUrl(auid: String, uid: String) = SimpleDataSource { filterHttpCode(apiService.getLinkMicUrl(auid, uid)) }.getObservable()

    fun getPkInfo(rid: String) = SimpleDataSource { filterHttpCode(apiService.getPkInfo(rid)) }.getObservable()
}
