package com.galmeto.base.msg

import com.galmeto.base.bean.ChatLineModel
import com.galmeto.base.bean.MsgModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage
import com.quararen.json.JsonUtil
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import org.json.JSONObject

/**
 * Sends the room's messages into its IM group as custom elements {"userAction": type,
 * "actionParam": json}, the form TCChatRoomMgr reads back. A chat line's actionParam is a
 * ChatLineModel whose msg holds the sender's MsgModel.
 */
class MessageSender {
    /** Whether the sender follows the room's host; it goes with each line. */
    private var followed = false

    fun setFollowed(followed: Boolean) {
        this.followed = followed
    }

    /** A line of type from user with text, about the user toUid (the host followed or shared). */
    fun sendMessage(conversation: TIMConversation?, type: Int, user: UserInfo, text: String, toUid: String?, callback: TIMValueCallBack<*>?) {
        val body = msgModel(user, text)
        body.toUid = toUid
        send(conversation, type, line(type, user, text, body), callback)
    }

    fun sendMessage(conversation: TIMConversation?, type: Int, user: UserInfo, text: String, callback: TIMValueCallBack<*>?) =
        sendMessage(conversation, type, user, text, null, callback)

    /** The VIP entry line (type 268) of user at vipLevel. */
    fun sendMessage(conversation: TIMConversation?, type: Int, vipLevel: String, user: UserInfo, callback: TIMValueCallBack<*>?) {
        val line = ChatLineModel().setVVipModel(user)
        line.userAction = type
        line.vipLevel = vipLevel
        send(conversation, type, line, callback)
    }

    /** A special line: text with flag and up to three leading pictures. */
    fun sendMessage(conversation: TIMConversation?, type: Int, user: UserInfo, text: String, flag: String, pic1: String,
                    pic2: String, pic3: String, callback: TIMValueCallBack<*>?) {
        val vip = user.vip
        val body = MsgModel(user.level.toString(), vip?.level, text, user, user.uid, vip?.onimg, user.medals?.onimg, user.adorable,
            user.guard_tag, flag, pic1, pic2, pic3, user.isMember, user.isIs_agent)
        body.isFans = followed
        send(conversation, type, line(type, user, text, body), callback)
    }

    interface MessageCallback {
        fun onFailed(e: Throwable)

        fun onSuccess()
    }

    /** The host's switch of the room's game (type with json {"gametype": n}) to the viewers. */
    fun sendChangeGameMessage(conversation: TIMConversation?, type: Int, json: String, callback: MessageCallback) =
        sendRaw(conversation, type, json, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) = callback.onFailed(RuntimeException("$code $desc"))

            override fun onSuccess(result: TIMMessage?) = callback.onSuccess()
        })

    /** type with json as its actionParam. */
    fun sendCustomMessage(conversation: TIMConversation?, type: Int, json: String, callback: TIMValueCallBack<*>?) =
        sendRaw(conversation, type, json, callback)

    fun sendCustomMessage(conversation: TIMConversation?, type: Int, json: String) = sendRaw(conversation, type, json, null)

    private fun msgModel(user: UserInfo, text: String): MsgModel {
        val vip = user.vip
        val body = MsgModel(user.level.toString(), vip?.level, text, user, user.uid, vip?.onimg, user.medals?.onimg, user.adorable,
            user.guard_tag, user.isIs_agent)
        body.isFans = followed
        return body
    }

    private fun line(type: Int, user: UserInfo, text: String, body: MsgModel) = ChatLineModel().apply {
        userAction = type
        userId = user.uid
        nickName = user.nickname
        headPic = user.avatar
        vipLevel = user.vip?.level
        honuorImg = user.vip?.onimg
        isMember = user.isMember
        isAgent = user.isIs_agent
        normal_Msg = text
        msg = JsonUtil.toJson(body)
    }

    private fun send(conversation: TIMConversation?, type: Int, line: ChatLineModel, callback: TIMValueCallBack<*>?) =
        sendRaw(conversation, type, JsonUtil.toJson(line), callback)

    @Suppress("UNCHECKED_CAST")
    private fun sendRaw(conversation: TIMConversation?, type: Int, actionParam: String, callback: TIMValueCallBack<*>?) {
        val cb = callback as TIMValueCallBack<TIMMessage>?
        if (conversation == null) {
            cb?.onError(6004, "no conversation")
            return
        }
        val payload = JSONObject().put("userAction", type).put("actionParam", actionParam)
        val elem = TIMCustomElem()
        elem.data = payload.toString().toByteArray(Charsets.UTF_8)
        val message = TIMMessage()
        message.addElement(elem)
        conversation.sendMessage(message, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) {
                cb?.onError(code, desc)
            }

            override fun onSuccess(result: TIMMessage?) {
                cb?.onSuccess(result)
            }
        })
    }

    companion object {
        /** A host's going live, to the guild group's conversation. */
        @JvmStatic
        fun sendMessage(conversation: TIMConversation, message: LiveOpenBroadcastMessage, callback: TIMValueCallBack<TIMMessage>) =
            conversation.sendMessage(message.buildTimMsg(), callback)

        /** Sends message into the conversation (type, peer). */
        @JvmStatic
        fun sendMessage(type: TIMConversationType, peer: String, message: IMMessage<*>, callback: TIMValueCallBack<TIMMessage>?) =
            TIMManager.getInstance().getConversation(type, peer).sendMessage(message.buildTimMsg(), callback)
    }
}
