/*
 * Sets the unread count on the latest official message and returns that same object, for use as an
 * RxJava BiFunction.
 */
package com.galmeto.module.chat.conv

import com.galmeto.base.bean.OfficialMsgBean
import io.reactivex.functions.BiFunction

/** Puts the number of unread official messages on the latest one. */
class LatestOfficialMessageCombiner : BiFunction<OfficialMsgBean, Int, OfficialMsgBean> {
    /**
     * Changes the bean it was given instead of copying it, so the result is the very object passed
     * in.
     */
    override fun apply(latest: OfficialMsgBean, unreadCount: Int): OfficialMsgBean = latest.apply { this.unreadCount = unreadCount }
}
