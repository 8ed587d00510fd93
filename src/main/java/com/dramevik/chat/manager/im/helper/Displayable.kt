/*
 * Decides whether a received message is shown in a chat by checking its text elements. It also
 * recognises the sender-info element that ImMannager adds when sending.
 */
package com.dramevik.chat.manager.im.helper

import com.dramevik.chat.manager.MessageUtil
import com.dramevik.chat.model.IMUserExtra
import com.quararen.json.JsonUtil
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem

/**
 * Whether msg is shown in a chat: each text element, the sender's extra info (uid) aside, must be
 * chat text, not a call or system signal.
 */
fun isDisplayable(msg: TIMMessage): Boolean {
    for (i in 0 until msg.elementCount) {
        // Images, sounds and other non-text elements never block display.
        val elem = msg.getElement(i) as? TIMTextElem ?: continue
        if (isSenderExtra(elem)) continue
        // One invalid text element hides the whole message; a message with no text elements at all
        // is displayable.
        if (!MessageUtil.isValidMessage(elem.text)) return false
    }
    return true
}

/** Whether elem is the sender's extra info (IMUserExtra with a uid) that a sent message carries. */
fun isSenderExtra(elem: TIMTextElem): Boolean = !JsonUtil.fromJson(elem.text, IMUserExtra::class.java)?.uid.isNullOrEmpty()
