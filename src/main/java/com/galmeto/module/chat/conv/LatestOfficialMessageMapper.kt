/*
 * Maps the official message list to its first entry, the latest one, for use as an RxJava
 * Function.
 */
package com.galmeto.module.chat.conv

import com.galmeto.base.bean.OfficialMsgBean
import io.reactivex.functions.Function

/** Picks the latest official message (they come newest first); an empty message when there is none. */
class LatestOfficialMessageMapper : Function<List<OfficialMsgBean>, OfficialMsgBean> {
    /**
     * An empty list gives a newly made OfficialMsgBean.
     */
    override fun apply(messages: List<OfficialMsgBean>): OfficialMsgBean = messages.firstOrNull() ?: OfficialMsgBean()
}
