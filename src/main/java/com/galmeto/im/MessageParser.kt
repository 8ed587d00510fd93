/*
 * Parsers are added to MessageReceiver with addParser, and the first one that returns non-null
 * ends the search.
 */
package com.galmeto.im

import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMMessage

/** Turns the TIM messages of one kind into their IMMessage; null for messages of other kinds. */
interface MessageParser {
    fun parse(message: TIMMessage): IMMessage<*>?
}
