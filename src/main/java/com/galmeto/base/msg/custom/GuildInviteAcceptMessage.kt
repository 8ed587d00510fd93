/*
 * Carries uid, nickName and groupId as the data of a "guild_accept" custom message.
 */
package com.galmeto.base.msg.custom

import com.galmeto.im.msg.IMMessage
import com.google.gson.JsonObject
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage

/** The guild-group notice that a member (uid, nickName) was let into the guild of groupId. */
class GuildInviteAcceptMessage(timMessage: TIMMessage) : IMMessage<TIMCustomElem>(timMessage) {

    constructor(uid: String, nickName: String, groupId: String) : this(CustomMessages.build(TYPE, JsonObject().apply {
        addProperty("uid", uid)
        addProperty("nickName", nickName)
        addProperty("groupId", groupId)
    }))

    /**
     * A missing nickName shows the joined-guild text with nothing before it.
     */
    override val convShowContent: String
        get() = (CustomMessages.dataOf(timElem).get("nickName")?.asString ?: "") + " 加入了公會"

    companion object {
        const val TYPE = "guild_accept"
    }
}
