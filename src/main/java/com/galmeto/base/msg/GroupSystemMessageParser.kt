/*
 * Recognises a group system message by its first element's type and wraps it; anything else
 * returns null.
 */
package com.galmeto.base.msg

import com.galmeto.im.MessageParser
import com.galmeto.im.msg.BaseGroupSystemMessage
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage

/** Parses group system messages. */
class GroupSystemMessageParser : MessageParser {
    override fun parse(message: TIMMessage) =
        if (message.elementCount > 0 && message.getElement(0).type == TIMElemType.GroupSystem) BaseGroupSystemMessage(message) else null
}
