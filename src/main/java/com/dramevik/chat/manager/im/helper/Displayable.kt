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
        val elem = msg.getElement(i) as? TIMTextElem ?: continue
        if (!JsonUtil.fromJson(elem.text, IMUserExtra::class.java)?.uid.isNullOrEmpty()) continue
        if (!MessageUtil.isValidMessage(elem.text)) return false
    }
    return true
}
