/*
 * Each command is a JSON object sent as the single custom element of a C2C message; send adds the
 * sender's nickname and, if missing, a userId. Incoming custom elements are parsed back and
 * switched on cmd. The singleton registers with MessageReceiver when first created and stays
 * registered, so it sees every private message. That includes other JSON such as PK commands,
 * whose empty cmd matches nothing. The listener can be swapped or cleared at any time, and while
 * it is null, incoming commands are dropped.
 */
package com.galmeto.im

import com.galmeto.base.helper.UserInfoManager
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import android.util.Log
import org.json.JSONObject

/**
 * The link-mic signalling between a viewer and the host, as private IM messages
 * {"cmd": "linkmic_…", "userId", "userName", "status", "params"}: request, response
 * (status 1 accepted, 2 refused with a reason), kick-out, quit and join (the viewer's stream is
 * up). The other side's request, response, kick-out, quit and join go to the listener.
 */
class TCLinkMicMgr private constructor() : MessageReceiver.C2CPrivateListener {

    interface TCLinkMicListener {
        fun onLinkMicRequestReceived(userId: String, userName: String)

        fun onLinkMicResponseReceived(hostId: String, status: Int, message: String)

        fun onLinkMicStopRequested(userId: String, userName: String)

        fun onLinkMicMemberQuit(hostId: String)

        fun onLinkMicKickedOut()

        /** The viewer userId's link-mic stream is up (pushUrl), for the host to play. */
        fun onLinkMicJoined(userId: String, pushUrl: String)
    }

    companion object {
        const val REQUEST = "linkmic_request"
        const val RESPONSE = "linkmic_response"
        const val KICK_OUT = "linkmic_kickout"
        const val QUIT = "linkmic_quit"
        const val JOIN = "linkmic_join"

        /**
         * lazy builds the manager on the first getInstance, and that construction is what joins
         * MessageReceiver's C2C listeners. Before then no link-mic message is heard.
         */
        private val manager by lazy { TCLinkMicMgr() }

        @JvmStatic
        fun getInstance() = manager
    }

    private var listener: TCLinkMicListener? = null

    init {
        MessageReceiver.addC2CPrivateListener(this)
    }

    fun setLinkMicListener(listener: TCLinkMicListener?) {
        this.listener = listener
    }

    /**
     * Example: sendLinkMicRequest("a1") sends
     * {"cmd":"linkmic_request","userName":nickname,"userId":IM login user} to a1. a1 reports it as
     * a request from the IM sender.
     */
    fun sendLinkMicRequest(anchorId: String) = send(anchorId, JSONObject().put("cmd", REQUEST))

    /** status 1 accepts (params: the host's uid), 2 refuses (params: {"reason": ..}). */
    fun sendLinkMicResponse(userId: String, status: Int, params: String) =
        send(userId, JSONObject().put("cmd", RESPONSE).put("status", status).put("params", params))

    fun kickOutLinkMic(userId: String) = send(userId, JSONObject().put("cmd", KICK_OUT))

    /**
     * Quit and join name the uid themselves, so send leaves that userId as given.
     */
    fun sendLinkMicQuit(anchorId: String, uid: String) = send(anchorId, JSONObject().put("cmd", QUIT).put("userId", uid))

    /**
     * A null pushUrl is sent as an empty params string.
     */
    fun sendLinkMicJoin(anchorId: String, uid: String, pushUrl: String?) =
        send(anchorId, JSONObject().put("cmd", JOIN).put("userId", uid).put("params", pushUrl ?: ""))

    private fun send(peer: String, json: JSONObject) {
        // The nickname is "" when there is no user info.
        json.put("userName", UserInfoManager.getUserInfo()?.nickname ?: "")
        // Only commands without their own userId get the IM login user.
        if (!json.has("userId")) json.put("userId", TIMManager.getInstance().loginUser)
        val elem = TIMCustomElem()
        // UTF-8 here matches the decoding in receivePrivateMsg.
        elem.data = json.toString().toByteArray(Charsets.UTF_8)
        val message = TIMMessage()
        message.addElement(elem)
        // Only failures are logged, with the cmd. Nothing retries and the caller is not told.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).sendMessage(message, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) {
                Log.w("TCLinkMicMgr", "send ${json.optString("cmd")} failed: $code $desc")
            }

            override fun onSuccess(t: TIMMessage?) {}
        })
    }

    override fun receivePrivateMsg(msg: IMMessage<*>?) {
        // A message whose first element is not a custom element is ignored, and so is one with no
        // elements. Text that is not JSON returns quietly in the catch.
        val elem = msg?.timMessage?.takeIf { it.elementCount > 0 }?.getElement(0) as? TIMCustomElem ?: return
        val json = try {
            JSONObject(String(elem.data, Charsets.UTF_8))
        } catch (e: Exception) {
            return
        }
        // The ids given to the listener come from the IM sender, not from the userId inside the
        // JSON.
        val from = msg.sender
        val l = listener ?: return
        when (json.optString("cmd")) {
            REQUEST -> l.onLinkMicRequestReceived(from, json.optString("userName"))
            RESPONSE -> {
                // A missing status reads as 0.
                val status = json.optInt("status")
                val params = json.optString("params")
                // Only a refusal unwraps params. {"reason":"busy"} gives "busy", empty params
                // become {} and give "", and params that are not JSON, such as plain busy, are
                // passed as they are. Any other status passes params untouched.
                val message = if (status == 2) runCatching { JSONObject(params.ifEmpty { "{}" }).optString("reason") }.getOrDefault(params) else params
                l.onLinkMicResponseReceived(from, status, message)
            }
            KICK_OUT -> l.onLinkMicKickedOut()
            QUIT -> l.onLinkMicMemberQuit(from)
            JOIN -> l.onLinkMicJoined(from, json.optString("params"))
        }
    }
}
