package com.galmeto.base.service.room

import com.galmeto.base.bean.HotRankModel
import com.galmeto.base.bean.LimitGameLvModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.helper.UserInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

/** Live-room calls (levels needed to link mic and play, private-message permission). */
class RoomReposity : BaseReposity<RoomService>() {

    fun getLimitGameLv(uid: Int) = SimpleDataSource<LimitGameLvModel> {
        filterHttpCode(apiService.getLimitGameLv(uid))
    }.getObservable()

    fun isPrivateMsgAndLinkMac(uid: Int, toUid: Int, type: Int) = SimpleDataSource<Any> {
        filterHttpCode(apiService.isPrivateMsgAndLinkMac(uid, toUid, type))
    }.getObservable()

    fun getHotRank(rid: String) = SimpleDataSource<HotRankModel> {
        filterHttpCode(apiService.getHotRank(rid))
    }.getObservable()

    /** The signed-in manager kicks (type kick) or mutes (type mute) toUid in room rid. */
    fun roomManage(rid: String, toUid: String, type: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.roomManage(UserInfoManager.getUserId(), rid, toUid, type))
    }.getObservable()
}
