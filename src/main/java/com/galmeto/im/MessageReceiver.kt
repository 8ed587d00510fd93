/*
 * Shared routing tables for incoming IM. Group listeners are kept in maps keyed by listener, each
 * with a copied list of group ids, while private chat listeners sit in a list with no filter. Each
 * batch from the SDK goes through dispatch one message at a time, each message is parsed once by
 * parseMessage, and the unread helper hears of the batch only after every message has been handed
 * out. TCLinkMicMgr and TCPKMessageMgr reach private messages by joining c2cListeners.
 */
package com.galmeto.im

import com.galmeto.base.msg.UnreadMsgHelper
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's one TIM message listener (it adds itself to TIMManager when first used). Turns TIM
 * messages into IMMessages (the added parsers first, then the plain kinds) and hands each incoming
 * one to the private chat listeners, or to the listeners of its group (system notices apart), then
 * tells UnreadMsgHelper.
 */
object MessageReceiver : TIMMessageListener {
    /**
     * Parsers are asked in the order they were added. None can be removed, and each one sees every
     * message, whether private or group.
     */
    private val parsers = ArrayList<MessageParser>()
    private val c2cListeners = CopyOnWriteArrayList<C2CPrivateListener>()
    /**
     * Keyed by listener, so registering the same listener again replaces its groups instead of
     * adding a second entry.
     */
    private val groupListeners = ConcurrentHashMap<GroupMsgListener, List<String>>()
    private val groupSystemListeners = ConcurrentHashMap<GroupSystemMsgListener, List<String>>()

    /**
     * Runs on the first access to the object, so the SDK listener is added exactly once, whichever
     * method is called first.
     */
    init {
        TIMManager.getInstance().addMessageListener(this)
    }

    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun addParser(parser: MessageParser) {
        parsers.add(parser)
    }

    @JvmStatic
    fun parseMessage(message: TIMMessage): IMMessage<*> {
        // The return inside forEach leaves parseMessage itself, so the first parser that gives
        // non-null wins and later parsers are not asked.
        parsers.forEach { parser -> parser.parse(message)?.let { return it } }
        // A message without elements, or with a first element of any other type, becomes a plain
        // IMMessage of TIMElem.
        return when (if (message.elementCount > 0) message.getElement(0).type else null) {
            TIMElemType.Text -> TextMessage(message)
            TIMElemType.Image -> PicMessage(message)
            TIMElemType.Sound -> VoiceMessage(message)
            else -> IMMessage<TIMElem>(message)
        }
    }

    /** listener gets the messages of the groups groupIds (replacing the groups it had). */
    fun register(listener: GroupMsgListener, groupIds: List<String>) {
        // The ids are copied, so changing the caller's list later does not change routing.
        groupListeners[listener] = ArrayList(groupIds)
    }

    /** listener gets the system notices of the groups groupIds (replacing the groups it had). */
    fun register(listener: GroupSystemMsgListener, groupIds: List<String>) {
        groupSystemListeners[listener] = ArrayList(groupIds)
    }

    fun unregister(listener: GroupMsgListener) {
        groupListeners.remove(listener)
    }

    fun unregister(listener: GroupSystemMsgListener) {
        groupSystemListeners.remove(listener)
    }

    fun addC2CPrivateListener(listener: C2CPrivateListener) {
        c2cListeners.addIfAbsent(listener)
    }

    fun removeC2CPrivateListener(listener: C2CPrivateListener) {
        c2cListeners.remove(listener)
    }

    override fun onNewMessages(msgs: List<TIMMessage>): Boolean {
        msgs.forEach { dispatch(it) }
        // Called once per batch, after all its messages, even when no listener took any of them.
        UnreadMsgHelper.getInstance().notifyListeners()
        return false
    }

    private fun dispatch(timMessage: TIMMessage) {
        // A message with no conversation is dropped before it is parsed.
        val conversation = timMessage.conversation ?: return
        val message = parseMessage(timMessage)
        val elem = if (timMessage.elementCount > 0) timMessage.getElement(0) else null
        // The order of the cases matters. A group system element is checked first, so it never
        // reaches GroupMsgListeners even when its conversation is a group one. A conversation of
        // any other type gets no delivery.
        when {
            // entries.toList() takes a snapshot, so a listener may unregister while messages are
            // being delivered.
            elem is TIMGroupSystemElem -> groupSystemListeners.entries.toList().forEach { (listener, groupIds) ->
                if (groupIds.contains(elem.groupId)) listener.handleGroupSystemMessage(message, elem.groupId)
            }
            conversation.type == TIMConversationType.C2C -> c2cListeners.forEach { it.receivePrivateMsg(message) }
            // Example: listener A is registered for g1 and g2, and B for g3. A message in g1
            // reaches only A, with g1 as the group id.
            conversation.type == TIMConversationType.Group -> groupListeners.entries.toList().forEach { (listener, groupIds) ->
                if (groupIds.contains(conversation.peer)) listener.receiveGroupMsg(message, conversation.peer)
            }
        }
    }

    /** Gets the incoming private (C2C) messages. */
    interface C2CPrivateListener {
        fun receivePrivateMsg(msg: IMMessage<*>?)
    }

    /** Gets the incoming messages of the groups it was registered for. */
    interface GroupMsgListener {
        fun receiveGroupMsg(message: IMMessage<*>, groupId: String)
    }

    /** Gets the system notices (dismissal, custom info ...) of the groups it was registered for. */
    interface GroupSystemMsgListener {
        fun handleGroupSystemMessage(msg: IMMessage<*>, groupId: String)
    }
}
