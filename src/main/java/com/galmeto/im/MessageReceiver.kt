package com.galmeto.im

import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TextMessage
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage

/** Turns TIM messages into IMMessages: the added parsers first, then the plain kinds. */
object MessageReceiver {
    private val parsers = ArrayList<MessageParser>()

    @JvmStatic
    fun addParser(parser: MessageParser) {
        parsers.add(parser)
    }

    @JvmStatic
    fun parseMessage(message: TIMMessage): IMMessage<*> {
        parsers.forEach { parser -> parser.parse(message)?.let { return it } }
        return when (if (message.elementCount > 0) message.getElement(0).type else null) {
            TIMElemType.Text -> TextMessage(message)
            else -> IMMessage<TIMElem>(message)
        }
    }
}
