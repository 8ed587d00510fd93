/*
 * Backs a chat screen for one Tencent IM conversation and hands every result to the UI through
 * LiveData fields. The init block reads the conversation type and peer from the Bundle and opens
 * the TIMConversation that all other calls use. loadInitialData pages in history, restores the
 * saved draft and marks messages read. Each send posts the message to newMsgLiveData for local
 * display before handing it to the SDK; C2C sends first pass through the overridable runAddFriend
 * hook. Gift purchases go through RoomReposity and always end in a SendGiftBean, whether the
 * request succeeds or fails.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMMessageDraft
import com.tencent.imsdk.ext.message.TIMMessageExt
import io.reactivex.functions.Consumer
import java.io.File

abstract class BaseMessageViewModel(application: Application, data: Bundle?) :
    BaseViewModel(application, data) {
    open fun onResume() {}
    open fun onPause() {}
    /**
     * Paging anchor passed to SessionHelper.getMessageList; null until the first page arrives,
     * then it holds the first element of the last page.
     */
    private var lastTimMessage: TIMMessage? = null
    /**
     * Order is history, then draft, then read mark; all three use the conversation opened in init.
     */
    open fun loadInitialData() {
        //拉去历史聊天消息
        loadHistoryMessages()
        //加载草稿
        loadDraft()
        //标记消息已读
        markMsgRead()
    }

    private fun realSendMessage(imMsg: IMMessage<*>) {
        conversation.sendMessage(imMsg.buildTimMsg(), object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) {
                // The message was already posted by notifyNewMessage, so a failure only raises a
                // toast and the message stays on screen.
                showToastLiveData.value = desc ?: code.toString()
            }

            override fun onSuccess(msg: TIMMessage?) {
            }
        })
    }

    private fun markMsgRead() {
        // The result is ignored, so a failed read mark is silent.
        TIMConversationExt(conversation).setReadMessage(null, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess() {
            }
        })
    }

    private fun loadDraft() {
        val conversationExt = TIMConversationExt(conversation)
        val draft: TIMMessageDraft? = conversationExt.getDraft()
        if (draft != null) {
            val data = draft.userDefinedData
            if (data != null) {
                // Kotlin's String(ByteArray) decodes UTF-8, matching the toByteArray() encoding
                // used in saveDraft.
                val draftStr = String(data)
                draftMessageLiveData.value = draftStr
            }
        }
    }

    @Synchronized
    fun notifyNewMessage(imMsg: IMMessage<*>?) {
        if (imMsg != null) {
            newMsgLiveData.value = imMsg
        }
    }

    /**
     * Subclasses can override this to delay or skip the send; the default runs the action
     * immediately.
     */
    open fun runAddFriend(addFriendFun: () -> Unit) {
        addFriendFun()
    }

    fun sendTextMessage(inputString: String) {
        val msg = TextMessage(inputString)
        sendMessage(msg)
    }

    fun sendMessage(msg: IMMessage<*>) {
        // Only C2C conversations go through runAddFriend; every other type posts and sends
        // straight away.
        if (conversationType == TIMConversationType.C2C) {
            runAddFriend {
                notifyNewMessage(msg)
                realSendMessage(msg)
            }
        } else {
            notifyNewMessage(msg)
            realSendMessage(msg)
        }

    }

    /**
     * Unlike sendMessage, this does not post to newMsgLiveData, and its outcome is ignored.
     */
    fun resendMessage(message: IMMessage<*>) {
        conversation.sendMessage(message.buildTimMsg(), object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess(msg: TIMMessage?) {
            }
        })
    }

    fun loadHistoryMessages() {
        SessionHelper.getMessageList(
            conversation,
            lastTimMessage,
            object : TIMValueCallBack<List<IMMessage<*>>> {
                override fun onError(code: Int, desc: String?) {
                }
                override fun onSuccess(mMessages: List<IMMessage<*>>?) {
                    // Each success replaces the list with only the newly loaded page, and a null
                    // page is posted as null.
                    msgListLiveData.value = mMessages
                    if (mMessages != null && mMessages.isNotEmpty()) {
                        lastTimMessage = mMessages[0].timMessage
                    }
                }
            })
    }

    fun deleteMessage(message: IMMessage<*>) {
        // This removes the SDK's local copy only; the UI list is not updated here.
        TIMMessageExt(message.timMessage).remove()
    }

    fun getConversation(): TIMConversation = conversation

    @SuppressLint("CheckResult")
    fun sendGift(grabsBean: GiftModel.GrabsBean) {
        // The subscription is not stored, so it cannot be cancelled. conversationPeer!! throws if
        // the Bundle had no "conv_peer". The quantity "1" matches giftNub = 1 below.
        getRepo(RoomReposity::class.java)
            .sendAndBuyGift(
                UserInfoManager.getUserId(),
                conversationPeer!!,
                grabsBean.id,
                "1", grabsBean.silver, "false"
            )
            .subscribe(Consumer<CommonParseModel<GiftAnimationModel.DataBean>> {
                val sendGiftBean = SendGiftBean()
                sendGiftBean.grabsBean = grabsBean
                sendGiftBean.giftNub = 1
                sendGiftBean.dataBean = it.data
                sendGiftBean.isSendToLiver = false
                sendGiftBean.receiveId = conversationPeer
                sendGiftBean.errorMessage = it.message
                sendGiftBeanMutableLiveData.value = sendGiftBean
            }, Consumer<Throwable> {
                ToastUtil.show(AppCache.getContext(), it.message)
                it.printStackTrace()

                val sendGiftBean = SendGiftBean()
                sendGiftBean.grabsBean = grabsBean
                sendGiftBean.giftNub = 1
                sendGiftBean.dataBean = null
                sendGiftBean.receiveId = conversationPeer
                sendGiftBean.errorMessage = it.message
                sendGiftBeanMutableLiveData.value = sendGiftBean
            })
    }

    /**
     * Created lazily on first access, so observers and writers share one instance per ViewModel.
     */
    val sendGiftBeanMutableLiveData by lazy {
        MutableLiveData<SendGiftBean>()
    }
    val draftMessageLiveData by lazy { MutableLiveData<String>() }
    val msgListLiveData by lazy { MutableLiveData<List<IMMessage<*>>>() }
    val newMsgLiveData by lazy { MutableLiveData<IMMessage<*>>() }
    private val conversationType: TIMConversationType
    val conversationPeer: String?
    private val conversation: TIMConversation
    fun sendFileMessage(filePath: String?) {
        val file = File(filePath)
        if (file.exists()) {
            val length = file.length() / 1024.toLong()
            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes, so a 12 MB file is refused with a
            // toast and nothing is sent.
            if (file.length() > 10 * 1024 * 1024) {
                showToastLiveData.value = AppCache.getContext().getString(R.string.chat_file_too_large)
            } else {
                // The file is sent as a PicMessage with false as its second argument.
                val picMessage = PicMessage(filePath, false)
                sendMessage(picMessage)
            }
        } else {
            showToastLiveData.value = AppCache.getContext().getString(R.string.chat_file_not_exist)
        }
    }

    fun sendVoiceMessage(audioPath: String, duration: Long) {
        // 产生一个音频消息
        val message = VoiceMessage(audioPath, duration)
        sendMessage(message)
    }

    fun saveDraft(draftContent: String) {
        val draft = TIMMessageDraft()
        // Stored as UTF-8 bytes in userDefinedData, the same field loadDraft reads back.
        draft.setUserDefinedData(draftContent.toByteArray())
        val conversationExt = TIMConversationExt(conversation)
        conversationExt.setDraft(draft)
    }

    init {
        // The Bundle must be non-null and hold a TIMConversationType under "conv_type"; otherwise
        // this throws a NullPointerException or ClassCastException.
        conversationType = data!!.getSerializable("conv_type") as TIMConversationType
        conversationPeer = data.getString("conv_peer")
        conversation = TIMManager.getInstance()
            .getConversation(conversationType, conversationPeer)
    }
}
