/*
 * A callback that receives one ConversationItem, or null, per converted conversation.
 */
package com.galmeto.module.chat.ext

import com.galmeto.module.chat.bean.ConversationItem

/** Gets the list item built from a conversation (null when it has nothing to show or failed to load). */
interface TIMEXTConvert {
    fun onConvert(item: ConversationItem?)
}
