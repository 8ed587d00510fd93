/*
 * Encodes call signals as JSON custom elements in one-to-one IM messages and decodes them on
 * receipt. send builds {"call": signal, "callId": id} and sends it without a result callback. read
 * returns the pair only for a message from someone else whose first element is such a JSON object.
 */
package com.quararen.peiliao.call

import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import org.json.JSONObject

/** The 1v1 call's signals between the two sides, sent as IM custom messages: invite, accept, refuse, hangup. */
object CallSignal {
    const val INVITE = "invite"
    const val ACCEPT = "accept"
    const val REFUSE = "refuse"
    const val HANGUP = "hangup"

    fun send(peer: String, signal: String, callId: String) {
        val msg = TIMMessage()
        msg.addElement(TIMCustomElem().apply { data = JSONObject().put("call", signal).put("callId", callId).toString().toByteArray() })
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).sendMessage(msg, null)
    }

    /** The (signal, callId) a received message carries, or null when it is no call signal. */
    fun read(msg: TIMMessage): Pair<String, String>? {
        // Own messages are skipped, so a device never reacts to the signals it sent itself.
        if (msg.isSelf || msg.elementCount == 0) return null
        val elem = msg.getElement(0) as? TIMCustomElem ?: return null
        return try {
            JSONObject(String(elem.data)).let { it.getString("call") to it.getString("callId") }
        } catch (e: Exception) {
            null
        }
    }
}
