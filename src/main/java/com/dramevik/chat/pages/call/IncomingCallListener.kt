/*
 * Overrides only handleMessageWithFlag of SimplePeilIml. Once register has added this object to
 * TCPeiLiaoMgr, each call request passed on opens AbsVideoChatActivity with the caller's uid and
 * flag.
 */
package com.dramevik.chat.pages.call

import com.dramevik.chat.manager.im.helper.SimplePeilIml
import com.dramevik.chat.manager.im.helper.TCPeiLiaoMgr
import com.dramevik.chat.pages.call.room.video.asb.AbsVideoChatActivity
import com.quararen.ut.AppCache

/**
 * Opens the incoming-call screen when a call request (10007) reaches this user and TCPeiLiaoMgr
 * has let it through (not busy, a side that may take it). Registered once the IM is logged in.
 */
object IncomingCallListener : SimplePeilIml() {

    @JvmStatic
    fun register() {
        TCPeiLiaoMgr.getInstance().setListenerRegistered(this, true)
    }

    override fun handleMessageWithFlag(uid: String?, nickname: String?, flagId: String?, isLiver: Boolean): Boolean {
        if (uid.isNullOrEmpty()) return false
        // A null or empty uid leaves the message unhandled; otherwise a missing flagId becomes an
        // empty string, and returning true reports the request as taken.
        AbsVideoChatActivity.start(AppCache.getContext(), uid, flagId ?: "", false, null)
        return true
    }
}
