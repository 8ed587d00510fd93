package com.galmeto.base.bridge

import com.alibaba.android.arouter.facade.template.IProvider

/** The conversation service at /message/conversation_fragment: the room's view of the unread private messages. */
interface IConversationProvider : IProvider {
    /** The listener told whether there are unread messages (null stops telling). */
    fun setMessageListener(listener: ShowMessageInterface?)

    /** Counts the unread messages again and tells the listener. */
    fun refreshMessage()
}
