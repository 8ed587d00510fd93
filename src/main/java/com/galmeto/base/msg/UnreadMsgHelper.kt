package com.galmeto.base.msg

import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.ext.message.TIMManagerExt

/** Counts unread chat messages over all conversations and tells listeners when new ones come in. */
class UnreadMsgHelper private constructor() {
    private val listeners = ArrayList<UnreadMsgListener>()

    fun init() {
        TIMManager.getInstance().addMessageListener(TIMMessageListener {
            notifyListeners()
            false
        })
    }

    fun getUnreadMsgCount(): Long = TIMManagerExt.getInstance().conversationList.sumOf { it.unreadMessageNum }

    fun registUnreadMsgListener(listener: UnreadMsgListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
        listener.unreadCountUpdate(getUnreadMsgCount() > 0)
    }

    fun notifyListeners() {
        val show = getUnreadMsgCount() > 0
        listeners.forEach { it.unreadCountUpdate(show) }
    }

    interface UnreadMsgListener {
        fun unreadCountUpdate(show: Boolean)
    }

    companion object {
        private val instance = UnreadMsgHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
