/*
 * Turns an incoming IM message whose first element is custom data into the matching app message
 * class, falling back to a plain IMMessage.
 */
package com.galmeto.base.msg

import com.galmeto.base.msg.custom.CustomMessages
import com.galmeto.base.msg.custom.GiftInfoMessage
import com.galmeto.base.msg.custom.GuildInviteAcceptMessage
import com.galmeto.base.msg.custom.GuildInviteMessage
import com.galmeto.im.MessageParser
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage

/** Parses the app's custom messages (a TIMCustomElem carrying the app's data). */
class CustomMessageParser : MessageParser {
    override fun parse(message: TIMMessage): IMMessage<*>? {
        // Only the first element is looked at; a message with no elements, or whose first element
        // is not custom data, returns null.
        val elem = (if (message.elementCount > 0) message.getElement(0) else null) as? TIMCustomElem ?: return null
        // typeOf gives null for data outside the {type, data} form, and that case lands in else.
        return when (CustomMessages.typeOf(elem)) {
            GiftInfoMessage.TYPE -> GiftInfoMessage(message)
            GuildInviteMessage.TYPE -> GuildInviteMessage(message)
            GuildInviteAcceptMessage.TYPE -> GuildInviteAcceptMessage(message)
            else -> IMMessage<TIMCustomElem>(message)
        }
    }
}
