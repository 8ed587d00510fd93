/*
 * Process-wide listener that turns incoming call invitations into the call screen, plus a stored
 * app id. Each invite message opens VideoChatActivity in a new task with the sender as peerId and
 * the invite's callId, which makes that screen the called side.
 */
package com.quararen.peiliao.mgr

import android.content.Intent
import com.quararen.peiliao.call.CallSignal
import com.quararen.peiliao.call.VideoChatActivity
import com.quararen.ut.AppCache
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener

/**
 * Manager of the 1v1 paid call rooms. It keeps the call service's app id; init() starts listening
 * for calls, and an invitation from another user opens the call screen as the called side.
 */
class PeiLiaoRoomManager private constructor() {
    private val invitations = TIMMessageListener { msgs ->
        msgs.forEach { msg ->
            val (signal, callId) = CallSignal.read(msg) ?: return@forEach
            if (signal != CallSignal.INVITE) return@forEach
            AppCache.getContext().startActivity(Intent(AppCache.getContext(), VideoChatActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("peerId", msg.sender).putExtra("callId", callId))
        }
        // Messages stay available to other listeners.
        false
    }

    fun init() {
        // Removing before adding means that calling init again never registers the listener twice.
        TIMManager.getInstance().removeMessageListener(invitations)
        TIMManager.getInstance().addMessageListener(invitations)
    }

    companion object {
        val instance = PeiLiaoRoomManager()

        var appId: String = ""
            private set

        @JvmStatic
        fun setAppId(id: String) {
            appId = id
        }
    }
}
