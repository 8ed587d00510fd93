/*
 * Wraps the back end's invite JSON unchanged as the data of a "guild_invite" message.
 */
package com.galmeto.base.msg.custom

import com.galmeto.im.msg.IMMessage
import com.google.gson.JsonObject
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage

/** An invitation into the sender's guild, as the back end made it (guild id and name). */
class GuildInviteMessage(timMessage: TIMMessage) : IMMessage<TIMCustomElem>(timMessage) {

    constructor(invite: JsonObject) : this(CustomMessages.build(TYPE, invite))

    /**
     * Read from organize_name in that data, and empty when the field is missing.
     */
    val organizeName: String
        get() = CustomMessages.dataOf(timElem).get("organize_name")?.asString ?: ""

    override val convShowContent: String
        get() = "[公會邀請] $organizeName"

    companion object {
        const val TYPE = "guild_invite"
    }
}
