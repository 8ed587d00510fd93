/*
 * Bridges UnreadMsgHelper to the room's ShowMessageInterface. init registers this object with the
 * helper. refreshMessage asks the helper for a count, and the helper's answer comes back through
 * unreadCountUpdate, which passes on only whether to show the mark.
 */
package com.galmeto.module.chat.conv

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bridge.IConversationProvider
import com.galmeto.base.bridge.ShowMessageInterface
import com.galmeto.base.msg.UnreadMsgHelper

/** The conversation service: tells the room whether there are unread private messages, over UnreadMsgHelper. */
@Route(path = "/message/conversation_fragment")
class ConversationProvider : IConversationProvider, UnreadMsgHelper.UnreadMsgListener {
    private var listener: ShowMessageInterface? = null

    override fun init(context: Context) {
        // The context is not used; registering with the helper is all init does.
        UnreadMsgHelper.getInstance().registUnreadMsgListener(this)
    }

    /** The listener hears from the next count on (refreshMessage, or a new message). */
    override fun setMessageListener(listener: ShowMessageInterface?) {
        this.listener = listener
    }

    override fun refreshMessage() {
        // Only asks for a new count; the result comes back later through unreadCountUpdate.
        UnreadMsgHelper.getInstance().getUnreadMsgCount()
    }

    override fun unreadCountUpdate(show: Boolean) {
        // Dropped while no listener is set.
        listener?.isShow(show)
    }
}
