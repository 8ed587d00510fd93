package com.galmeto.base.service.redenvelopes

import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

/** Room red packets: sending one, and opening one (the whole reply: a refusal comes with its code). */
class RedEnvelopesReposity : BaseReposity<RedEnvelopesService>() {

    fun sendRoomRedPack(uid: Int, auid: String, coin: Int, num: Int) = SimpleDataSource {
        filterHttpCode(apiService.sendRoomRedPack(uid, auid, coin, num))
    }.getObservable()

    fun openRoomRedPack(uid: Int, flag: String) = SimpleDataSource { apiService.openRoomRedPack(uid, flag) }.getObservable()
}
