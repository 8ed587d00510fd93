package com.galmeto.base.service.room

import com.galmeto.base.bean.DailyTask
import com.galmeto.base.bean.LimitGameLvModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

/** Live-room calls (levels needed to link mic and play, private-message permission, daily tasks). */
class RoomReposity : BaseReposity<RoomService>() {

    fun getDailySilverTask(uid: Int) = SimpleDataSource<DailyTask> {
        filterHttpCode(apiService.getDailySilverTask(uid))
    }.getObservable()

    fun finishTask(uid: Int, flag: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.finishTask(uid, flag))
    }.getObservable()

    fun getLimitGameLv(uid: Int) = SimpleDataSource<LimitGameLvModel> {
        filterHttpCode(apiService.getLimitGameLv(uid))
    }.getObservable()

    fun isPrivateMsgAndLinkMac(uid: Int, toUid: Int, type: Int) = SimpleDataSource<Any> {
        filterHttpCode(apiService.isPrivateMsgAndLinkMac(uid, toUid, type))
    }.getObservable()
}
