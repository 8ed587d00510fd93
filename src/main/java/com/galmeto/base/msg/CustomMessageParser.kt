package com.galmeto.base.msg

import com.galmeto.im.MessageParser
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage

/** Parses the app's custom messages (a TIMCustomElem carrying the app's data). */
class CustomMessageParser : MessageParser {
    override fun parse(message: TIMMessage) =
        if (message.elementCount > 0 && message.getElement(0).type == TIMElemType.Custom) IMMessage<TIMCustomElem>(message) else null
}
