package com.galmeto.base.service.room

import com.galmeto.base.bean.LimitGameLvModel
import com.galmeto.base.ext.filterHttpCode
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
}
