package standin.start

import com.dramevik.chat.R
import com.dramevik.chat.manager.im.TextMessage
import com.dramevik.chat.manager.UserInfoMannager
import com.quararen.peiliao.call.CallSignal
import com.tencent.imsdk.IMServerStandIn
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import io.agora.rtc.RtcEngine
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/**
 * uid, named name, writes this user text in the chat program, as its ImMannager sends it: the chat
 * JSON (TextMessage), then the sender's uid and name; the IM server knows the sender's profile.
 */
fun chatText(uid: String, name: String, text: String) {
    // The profile is put in before deliver, so it is already there when the message reaches this
    // user.
    IMServerStandIn.putProfile(uid, name, null)
    val msg = TextMessage(text).message
    // This second element follows the TextMessage's own element and names the sender, e.g.
    // {"uid":"1002","nickName":"Daisy"}.
    msg.addElement(TIMTextElem().apply { this.text = JSONObject().put("uid", uid).put("nickName", name).toString() })
    IMServerStandIn.deliver(TIMConversationType.C2C, uid, uid, msg)
}

/**
 * The other side, uid, of the chat program's 1v1 call with this user: it does its part over the
 * IM signalling (the actions TCPeiLiaoMgr reads) and in the RTC channel, named after the anchor.
 */
class CallPeer(private val uid: String, private val nickname: String, private val isAnchor: Boolean) {

    /** The IM call action sent to this user, as the peer's TCPeiLiaoMgr builds it. */
    fun send(action: Int, param: JSONObject = JSONObject()) {
        // param is nested as a JSON string, not as an object, e.g. "param":"{\"reason\":\"...\"}".
        // With no param it is "{}".
        val bean = JSONObject().put("userAction", action).put("userId", uid).put("nickName", nickname).put("param", param.toString())
        IMServerStandIn.deliver(TIMConversationType.C2C, uid, uid, TIMMessage().apply { addElement(TIMTextElem().apply { text = bean.toString() }) })
    }

    /**
     * If UserInfoMannager.isSpecialType(), the channel is this user's own id; otherwise it is the
     * peer's uid.
     */
    private val channel get() = if (UserInfoMannager.isSpecialType()) UserInfoMannager.getUserId() else uid

    /** The peer calls this user (10007). */
    fun call() = send(10007, JSONObject().put("isLiver", isAnchor).put("pub_id", "${uid}_${System.currentTimeMillis()}"))

    /** The peer takes the call, or comes into the call this user took: it joins the channel and says so (10017). */
    fun answer() {
        // Joining first puts the channel into RtcEngine.channels(), and that makes a later hangUp
        // end the call instead of cancelling it.
        RtcEngine.remoteJoin(channel, uid.toInt())
        send(10017)
    }

    /** The peer refuses the call (10009). */
    fun refuse() = send(10009, JSONObject().put("reason", RuntimeEnvironment.getApplication().getString(R.string.tip_call_refused)))

    /** The peer cancels the call before it is taken (10012), or ends the call: the anchor tells the viewer (10010), the viewer the anchor (10011), and leaves the channel. */
    fun hangUp() {
        // A channel not yet in RtcEngine.channels() means the call was never taken. Only the
        // cancel (10012) is sent, and the channel is not touched.
        if (channel !in RtcEngine.channels()) return send(10012)
        send(if (isAnchor) 10010 else 10011, JSONObject().put("reason", RuntimeEnvironment.getApplication().getString(R.string.call_tip_be_canceled)))
        // The peer's uid leaves the channel only after the end signal has been delivered.
        RtcEngine.remoteLeave(channel, uid.toInt(), RtcEngine.USER_OFFLINE_QUIT)
    }
}

/**
 * The other side, uid, of the live program's 1v1 call with this user: it sends the call's signals
 * (CallSignal) over IM with the id of the last call between the two, or a new one for a call.
 */
class LiveCallPeer(private val uid: String) {

    /** The id of the last call signalled between this user and uid, either way. */
    private fun lastCallId(): String {
        // id is set inside the callback, so it stays empty if getLocalMessage fails or calls back
        // only after this method returns.
        var id = ""
        // Reads up to 50 local messages of the C2C conversation with uid. The first message that
        // carries a callId wins, so the list's order decides which call counts as last.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, uid).getLocalMessage(50, null, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(list: List<TIMMessage>) {
                // A message counts only if its first element is a custom element whose data parses
                // as JSON with a callId. Text messages and bad JSON are skipped, e.g.
                // {"call":"...","callId":"c-42"} gives c-42.
                id = list.firstNotNullOfOrNull { msg ->
                    (msg.takeIf { it.elementCount > 0 }?.getElement(0) as? TIMCustomElem)?.let { runCatching { JSONObject(String(it.data)).getString("callId") }.getOrNull() }
                } ?: ""
            }

            // On failure id stays empty, and the signal goes out with an empty callId.
            override fun onError(code: Int, desc: String?) {}
        })
        return id
    }

    /** uid sends this user signal for the call callId. */
    fun send(signal: String, callId: String = lastCallId()) {
        val msg = TIMMessage()
        // The signal JSON goes out as the raw bytes of a custom element, which is the form
        // lastCallId reads back.
        msg.addElement(TIMCustomElem().apply { data = JSONObject().put("call", signal).put("callId", callId).toString().toByteArray() })
        IMServerStandIn.deliver(TIMConversationType.C2C, uid, uid, msg)
    }

    /** The start command's call steps: uid calls this user, or takes, refuses or hangs up the last call. */
    fun play(step: String) = when (step) {
        "call" -> send(CallSignal.INVITE, "c-${System.currentTimeMillis()}")
        "answer" -> send(CallSignal.ACCEPT)
        "refuse" -> send(CallSignal.REFUSE)
        else -> send(CallSignal.HANGUP)
    }
}
