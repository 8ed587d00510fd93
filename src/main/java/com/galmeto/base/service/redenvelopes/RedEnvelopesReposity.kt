/*
 * Wraps the red-packet calls: sending is unwrapped to the RedpacketModel, while grabbing returns
 * the service's Observable untouched.
 */
package com.galmeto.base.service.redenvelopes

import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

/** Room red packets: sending one, and grabbing (the whole reply: a refusal's code tells why). */
class RedEnvelopesReposity : BaseReposity<RedEnvelopesService>() {

    fun sendRoomRedPack(uid: Int, liverId: String, coin: Int, num: Int) = SimpleDataSource<RedpacketModel> {
        filterHttpCode(apiService.sendRoomRedPack(uid, liverId, coin, num))
    }.getObservable()

    /**
     * There is no SimpleDataSource and no filter here, so callers read code and data from the
     * CommonParseModel themselves.
     */
    fun openRoomRedPack(uid: Int, flag: String) = apiService.openRoomRedPack(uid, flag)
}
