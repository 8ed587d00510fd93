/*
 * Builds the guild-leave notice as an IM message with one custom element, whose data is JSON
 * holding type "guild_leave" and the member's uid, nickName and groupId.
 */
package com.galmeto.base.msg.custom

import com.google.gson.JsonObject
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage

/** The guild-group notice that a member (uid, nickName) was asked to leave the guild of groupId. */
class GuildLeaveMessage(val uid: String, val nickName: String, val groupId: String) {

    fun buildTimMsg(): TIMMessage {
        val data = JsonObject().apply {
            addProperty("type", "guild_leave")
            addProperty("uid", uid)
            addProperty("nickName", nickName)
            addProperty("groupId", groupId)
        }
        return TIMMessage().apply {
            // The JSON text is stored as UTF-8 bytes, the Kotlin default for toByteArray.
            addElement(TIMCustomElem().apply { this.data = data.toString().toByteArray() })
        }
    }
}
