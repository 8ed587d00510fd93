/*
 * Keeps one shared unread counter for chat messages and a set of listeners. Each count walks the
 * IM SDK's conversation list afresh, so the answer follows the SDK's own unread numbers.
 * getUnreadMsgCount and notifyListeners recount and tell every listener, while registering tells
 * only the new one.
 */
package com.galmeto.base.msg

import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.im.MessageReceiver
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.ext.message.TIMManagerExt
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Counts unread chat messages over the conversations of the Messages tab (private chats and the
 * guild group) and tells listeners whether there are any.
 */
class UnreadMsgHelper private constructor() {
    /**
     * Copy-on-write, so a listener that registers or unregisters while being told does not break
     * the loop.
     */
    private val listeners = CopyOnWriteArrayList<UnreadMsgListener>()

    /** Starts MessageReceiver, the app's TIM listener, which calls notifyListeners on new messages. */
    fun init() {
        MessageReceiver.getInstance()
    }

    /** Counts the unread messages again and tells the listeners. */
    fun getUnreadMsgCount(): Long {
        val count = countUnread()
        listeners.forEach { it.unreadCountUpdate(count > 0) }
        return count
    }

    /** Adds (regist true; the listener is told the state at once) or removes a listener. */
    fun registUnreadMsgListener(listener: UnreadMsgListener, regist: Boolean = true) {
        if (!regist) {
            listeners.remove(listener)
            return
        }
        // addIfAbsent keeps a listener from being added twice, so it is told only once per notify.
        listeners.addIfAbsent(listener)
        listener.unreadCountUpdate(countUnread() > 0)
    }

    fun notifyListeners() {
        getUnreadMsgCount()
    }

    /**
     * For example, two private chats with 3 and 0 unread plus a guild group with 2 make 5, so
     * listeners are told true.
     */
    private fun countUnread(): Long = TIMManagerExt.getInstance().conversationList
        .filter { it.type == TIMConversationType.C2C || it.peer == GuildInfoManager.groupId }
        .sumOf { it.unreadMessageNum }

    interface UnreadMsgListener {
        fun unreadCountUpdate(show: Boolean)
    }

    companion object {
        /**
         * Created eagerly with the class, and getInstance always returns this one.
         */
        private val instance = UnreadMsgHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
