/*
 * Turns a LiveModel into the live-open notice: a one-element IM message whose custom data is JSON
 * with type "live_open", the host's uid, username (sent as nickName), avatar, and avRoomId (sent
 * as roomId).
 */
package com.galmeto.base.msg.custom

import com.galmeto.base.bean.LiveModel
import com.google.gson.JsonObject
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage

/** The guild-group notice that a host (uid, name, avatar) went live in room avRoomId. */
class LiveOpenBroadcastMessage(val liveModel: LiveModel) {

    fun buildTimMsg(): TIMMessage {
        val data = JsonObject().apply {
            addProperty("type", "live_open")
            // A null host puts JSON nulls under uid, nickName and avatar rather than leaving the
            // keys out.
            addProperty("uid", liveModel.host?.uid)
            addProperty("nickName", liveModel.host?.username)
            addProperty("avatar", liveModel.host?.avatar)
            addProperty("roomId", liveModel.avRoomId)
        }
        return TIMMessage().apply {
            addElement(TIMCustomElem().apply { this.data = data.toString().toByteArray() })
        }
    }
}
