/*
 * Runs the host side of a video call room. Once base preparation is done, it asks the server for
 * an AV room id for the current user, stores that id and creates a chat group with it. When the
 * call ends, it reports the end or the peer going offline. It then deletes the host group, clears
 * the global in-room flag and may send the end reason to the peer.
 */
package com.dramevik.chat.pages.call.room.vm

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.manager.RoomManager
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.manager.im.helper.TCChatRoomMgr
import com.dramevik.chat.manager.im.helper.TCPeiLiaoMgr
import com.will.web.handle.HttpBusinessCallback
import org.json.JSONException
import org.json.JSONObject

class AnchorVchatRoomVm(
    application: Application,
    bundle: Bundle
) : AbsVideoRoomVm(application, bundle) {
    
    override fun onPrepare() {
        super.onPrepare()
        fetchAvRoomId()
    }

    private fun fetchAvRoomId() {
        HttpAction.getInstance().fetchByUid(
            AppConfig.AV_ROOM_URL, UserInfoMannager.getUserId(),
            object : HttpBusinessCallback() {
                override fun onSuccess(data: String?) {
                    super.onSuccess(data)
                    data?.run {
                        try {
                            // The response's "data" field is itself a JSON string, so it is parsed
                            // twice. For example, {"data":"{\"avRoomId\":\"42\"}"} yields "42".
                            // optString gives an empty string for a missing key.
                            val room = JSONObject(JSONObject(data).optString("data")).optString("avRoomId")
                            // An empty id leaves the room id unset and creates no chat group.
                            if (!TextUtils.isEmpty(room)) {
                                setAvRoomId(room)
                                TCChatRoomMgr.getInstance().createChatRoom(room, UserInfoMannager.getUserId())
                            }
                        } catch (e: JSONException) {
                            // Malformed JSON is only logged, so the room stays without an id or
                            // group.
                            e.printStackTrace()
                        }

                    }
                }
            })
    }

    override fun onCallEnd(isOpen: Boolean, msg: String) {
        super.onCallEnd(isOpen, msg)
        // A positive duration means the call ran, so observers get the end event carrying isOpen.
        // With zero duration, the peer-offline path runs instead.
        if (getCallDuration() > 0) getCallEndEvent().value = isOpen
        else onPeerOffline()

        TCChatRoomMgr.getInstance().deleteGroup(getHostRoomId())
        RoomManager.INSTANCE.inRoom = false
        // The reason message is sent only for an open end with non-empty text.
        if (isOpen && !TextUtils.isEmpty(msg)) {
            TCPeiLiaoMgr.getInstance().sendTimMessageReason(peerUserInfo.getProfile().uid, msg)
        }
    }

}
