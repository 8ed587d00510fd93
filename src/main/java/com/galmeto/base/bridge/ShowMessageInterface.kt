/*
 * Implemented by whatever is given to IConversationProvider.setMessageListener; it gets only a
 * yes-or-no answer, never a count.
 */
package com.galmeto.base.bridge

/** Told by the conversation service whether the user has unread private messages. */
interface ShowMessageInterface {
    fun isShow(isShow: Boolean)
}
