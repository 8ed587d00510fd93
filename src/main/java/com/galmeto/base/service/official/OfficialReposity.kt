/*
 * Wraps the two OfficialService calls: the message-list reply is unwrapped to a MutableList, and
 * the count reply to its Int.
 */
package com.galmeto.base.service.official

import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/** Official (system) messages: the latest ones, newest first, and the unread count. */
class OfficialReposity : BaseReposity<OfficialService>() {

    fun getOfficialLastMessage(uid: Int): Observable<MutableList<OfficialMsgBean>> = SimpleDataSource {
        // Called as an extension on the list reply; the order is kept as the server sends it.
        apiService.getOfficialLastMessage(uid).listFilterHttpCode()
    }.getObservable()

    fun getUnReadSystemmsg(uid: Int) = SimpleDataSource<Int> {
        filterHttpCode(apiService.getUnReadSystemmsg(uid))
    }.getObservable()
}
