/*
 * Makes other room members and the server act in the user's live room by building IM messages and
 * handing them to IMServerStandIn.deliver. say wraps a member's chat line as JSON inside a custom
 * element. push and system send group system elements from "admin". relay passes the back end's
 * group pushes on, routing each one to system or push. group() reads the joined conversation's
 * peer, so say, and push with its default group, need the user to be in a room already, or the !!
 * throws.
 */
package standin.start

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.galmeto.im.TCChatRoomMgr
import com.tencent.imsdk.IMServerStandIn
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMMessage
import org.json.JSONObject
import standin.backend.BackendServer

/** Plays the other members of the live room the user is in, through the IM stand-in. */
object RoomIM {
    /** The IM group of the room the user joined. */
    fun group(): String = TCChatRoomMgr.getInstance().conversation!!.peer

    /** Member uid (named nickname) sends message type action to the room: a chat line with text, whose msg is msg (else the line's body). */
    fun say(uid: String, nickname: String, text: String, action: Int = 260, msg: String? = null) {
        // The text goes in twice: as normal_Msg, and, unless msg is given, inside a msg JSON
        // string with level "3". For example, text "hi" gives msg {"normal_Msg":"hi","level":"3"}.
        val line = JSONObject().put("userAction", action).put("userId", uid).put("nickName", nickname)
            .put("normal_Msg", text).put("msg", msg ?: JSONObject().put("normal_Msg", text).put("level", "3").toString())
        // The line is stored under actionParam as a JSON string, not as a nested object, so
        // actionParam holds text that is itself JSON.
        val payload = JSONObject().put("userAction", action).put("actionParam", line.toString())
        IMServerStandIn.putProfile(uid, nickname, null)
        IMServerStandIn.deliver(TIMConversationType.Group, group(), uid,
            TIMMessage().apply { addElement(TIMCustomElem().apply { data = payload.toString().toByteArray() }) })
    }

    /** The server pushes a system message of type (its body msgBody) to the room's group, as Base64 JSON. */
    fun push(type: String, msgBody: JSONObject, group: String = group()) {
        // msgBody is stored as a string, not an object. The whole envelope is then Base64-encoded
        // with NO_WRAP, so the system message carries no line breaks.
        val text = JSONObject().put("type", type).put("msgBody", msgBody.toString()).toString()
        system(group, Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP))
    }

    /** The server pushes text as a group system message to group (the chat program's system group takes them as they are). */
    fun system(group: String, text: String) = IMServerStandIn.deliver(TIMConversationType.Group, group, "admin",
        TIMMessage().apply { addElement(IMServerStandIn.groupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, group, "admin", text.toByteArray())) })

    /** Hands the back end's pushes on as the IM server does, on the main thread: the chat program's system group's as they are, a room's to the group the user is in. */
    fun relay(backend: BackendServer) {
        // Assigning groupPush replaces any earlier handler. Each push is posted to the main looper
        // instead of being handled on the back end's thread.
        backend.groupPush = BackendServer.GroupPush { group, type, body ->
            Handler(Looper.getMainLooper()).post {
                // The everyone group gets the body's text unencoded. Any other group is pushed
                // only when it is the conversation the user has joined. Otherwise the push is
                // dropped, including when no conversation exists (a null peer).
                if (group == "@TGS#everyone") system(group, body.toString())
                else if (TCChatRoomMgr.getInstance().conversation?.peer == group) push(type, JSONObject(body.toString()), group)
            }
        }
    }
}
