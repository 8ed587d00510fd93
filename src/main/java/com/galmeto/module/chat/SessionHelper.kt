/*
 * Connects chat-session behaviour to the IM kit and loads message history. initialize installs a
 * SessionEventListener, whose avatar tap opens the user info page with the message's userId as
 * targetUid, and then initializes UnreadMsgHelper. getMessageList fetches a page from a Tencent IM
 * conversation through TIMConversationExt, converts each TIMMessage with
 * MessageReceiver.parseMessage and hands the list or the error to the caller's callback.
 */
package com.galmeto.module.chat

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.msg.UnreadMsgHelper
import com.galmeto.im.IMUIKit
import com.galmeto.im.MessageReceiver
import com.galmeto.im.SessionEventListener
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TextMessage
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt

object SessionHelper {

    private fun setSessionListener() {
        IMUIKit.setSessionEventListener(object : SessionEventListener {
            override fun onAvatarClick(context: Context, message: IMMessage<*>) {
                PRouter.navigate(
                    context,
                    ARouter.getInstance()
                        .build("/userCenter/UserInfoActivity")
                        .withString("targetUid",message.userId)
                )
            }

            // A long press on an avatar does nothing.
            override fun onAvatarLongClick(context: Context, message: IMMessage<*>) {

            }
        })
    }


    fun initialize(){
        setSessionListener()
        UnreadMsgHelper.getInstance().init()
    }


    fun getMessageList(conv: TIMConversation, message: TIMMessage?, back: TIMValueCallBack<List<IMMessage<*>>>?) {
        val conversationExt=TIMConversationExt(conv)
        // Requests up to 40 messages anchored at message, so one call returns at most 40 entries.
        conversationExt.getMessage(
            40,
            message,
            object : TIMValueCallBack<List<TIMMessage>> {
                override fun onSuccess(p0: List<TIMMessage>?) {
                    // Hidden text messages are dropped; all other message types are kept
                    val imMessages = p0?.map {
                        MessageReceiver.parseMessage(it)
                    }?.toMutableList()?.reversed()?.filter {
                        it.msgType != TIMElemType.Text || (it as TextMessage).isDisplayable()
                    }
                    back?.onSuccess(imMessages)
                }

                override fun onError(p0: Int, p1: String?) {
                    back?.onError(p0, p1)
                }
            })
    }
}
