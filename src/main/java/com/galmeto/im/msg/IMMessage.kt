/*
 * Wraps a TIMMessage and shows it through its first element. Subclasses fix the element type and
 * add typed getters, and their extra constructors build a new TIMMessage to send.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack

/** A TIM message seen through its first element, of type E. */
open class IMMessage<E : TIMElem>(val timMessage: TIMMessage) {

    /** Who sent it. */
    val userId: String
        get() = timMessage.sender ?: ""

    val sender: String
        get() = userId

    fun getSenderProfile(callback: TIMValueCallBack<TIMUserProfile>) = timMessage.getSenderProfile(callback)

    val isSelf: Boolean
        get() = timMessage.isSelf

    /**
     * The cast is unchecked, so a wrong element type fails only where the caller uses timElem as
     * its concrete type, as in a subclass getter.
     */
    @Suppress("UNCHECKED_CAST")
    val timElem: E
        get() = timMessage.getElement(0) as E

    /** The type of the first element; null for a message without elements. */
    val msgType: TIMElemType?
        get() = if (timMessage.elementCount > 0) timMessage.getElement(0).type else null

    fun timestamp() = timMessage.timestamp()

    /** The TIM message to send for this one. */
    open fun buildTimMsg(): TIMMessage = timMessage

    /**
     * Compares by msgId only, so two wrappers of the same message count as the same.
     */
    fun isTheSame(other: IMMessage<*>) = timMessage.msgId == other.timMessage.msgId

    /** Marks this message, and those before it in its conversation, as read. */
    fun setRead() = timMessage.conversation?.setReadMessage(timMessage, null)

    /** Deletes the message from its conversation. */
    fun remove() = timMessage.remove()

    /** The text shown for this message as a conversation's last message; null when it has none. */
    open val convShowContent: String?
        get() = null
}
