/*
 * Turns Tencent IM conversations into ConversationItem rows and formats their timestamps.
 * loadConversation asks the SDK for up to 20 messages and hands them to buildConversationItem.
 * That function picks a summary message, reads the draft through getDraftStr and the text through
 * getMessageSummary, and returns an item or null, which goes back through the TIMEXTConvert
 * callback. formatConversationTime stands apart and maps a millisecond timestamp to a short
 * display string.
 */
package com.galmeto.module.chat.ext

import com.quararen.logger.LogUtil
import com.quararen.ut.AppCache
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMMessageDraft

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The SDK calls back asynchronously. A null convert drops the result, and an SDK error reports
 * null just as an empty conversation does.
 */
fun TIMConversation.loadConversation(convert: TIMEXTConvert?) {
    val timConversationExt = TIMConversationExt(this)
    val timValueCallBack: TIMValueCallBack<*> =
        object : TIMValueCallBack<List<TIMMessage>> {
            // 获取成功,根据消息列表生成会话列表
            override fun onSuccess(timMessages: List<TIMMessage>?) {
                convert?.onConvert(buildConversationItem(timMessages, this@loadConversation, timConversationExt))
            }

            // 获取失败
            override fun onError(i: Int, s: String?) {
                convert?.onConvert(null)
            }
        }

    timConversationExt.getMessage(20, null, timValueCallBack as TIMValueCallBack<List<TIMMessage>>)
}


fun buildConversationItem(
    timMessages: List<TIMMessage>?,
    timConversation: TIMConversation,
    timConversationExt: TIMConversationExt
): ConversationItem? {
    var conversationItem: ConversationItem? = null
    if (timMessages == null || timMessages.isEmpty()) {
        return conversationItem
    }
    when (timConversation.type) {

        TIMConversationType.C2C -> {
            // A one-to-one chat counts only messages whose summary passes TextMessage.isValidText.
            val msgList: MutableList<TIMMessage> = ArrayList<TIMMessage>()
            for (msg in timMessages) {
                val text = getMessageSummary(msg)
                if (TextMessage.isValidText(text)) {
                    msgList.add(msg)
                }
            }
            if (msgList.isEmpty()) {
                // When no message qualifies, the conversation is marked read, the callback outcome
                // is ignored, and no row is produced.
                timConversationExt.setReadMessage(null, object : TIMCallBack {
                    override fun onError(i: Int, s: String?) {}
                    override fun onSuccess() {}
                })
                return null
            }

            // The first qualifying message supplies both the summary text and the time.
            val lastMsg = msgList[0]
            conversationItem = ConversationItem()
            conversationItem.timConversation = timConversation
            conversationItem.peer = timConversation.peer
            conversationItem.hasDraft = timConversationExt.hasDraft()
            conversationItem.draftStr = timConversation.getDraftStr()
            conversationItem.message = getMessageSummary(lastMsg)
            conversationItem.time = lastMsg.timestamp()

           LogUtil.log("item.message---> ${conversationItem.message}")
        }

        // Only the group whose peer equals GuildInfoManager.groupId gets a row; other groups and
        // every other conversation type return null. Here the first message is used without
        // filtering.
        TIMConversationType.Group -> if (GuildInfoManager.groupId == timConversation.getPeer()) {
            val lastMsg = timMessages[0]
            conversationItem = ConversationItem()
            conversationItem.timConversation = timConversation
            conversationItem.peer = timConversation.getPeer()
            conversationItem.hasDraft = timConversationExt.hasDraft()
            conversationItem.draftStr = timConversation.getDraftStr()
            conversationItem.message = getMessageSummary(lastMsg)
            conversationItem.time = lastMsg.timestamp()
        }

        else ->{}
    }
    return conversationItem
}


/**
 * Returns the draft's user-defined bytes decoded as UTF-8, or an empty string when there is no
 * draft or the draft carries no data.
 */
fun TIMConversation.getDraftStr(): String {
    var draftStr = ""
    val timConversationExt = TIMConversationExt(this)
    val timMessageDraft: TIMMessageDraft? = timConversationExt.draft
    timMessageDraft?.let {
        val data: ByteArray? = it.userDefinedData
        data?.let {
            draftStr = String(it, Charsets.UTF_8)
        }
    }
    return draftStr
}


/**
 * TIMMessage to conversation list descriptor
 */
private fun getMessageSummary(timMessage: TIMMessage): String {
    if (timMessage.getElementCount() <= 0) {
        return ""
    }
    // Only the first element decides. Images and sounds show a localised placeholder, while every
    // other type is parsed by MessageReceiver and shows its convShowContent, or an empty string if
    // parsing yields null.
    return when (timMessage.getElement(0).getType()) {
        TIMElemType.Image -> AppCache.getContext().getString(R.string.chat_picture)
        TIMElemType.Sound -> AppCache.getContext().getString(R.string.audio)
        TIMElemType.Custom, TIMElemType.GroupSystem -> {
            val imMessage = MessageReceiver.parseMessage(timMessage)
            imMessage?.convShowContent ?: ""
        }
        else -> {
            val imMessage = MessageReceiver.parseMessage(timMessage)
            imMessage?.convShowContent ?: ""
        }
    }
}

fun formatConversationTime(timestamp: Long): String {

    val timeCalendar = Calendar.getInstance()
    timeCalendar.timeInMillis = timestamp

    val nowCalendar = Calendar.getInstance()

    // Only the year and the day of the year are compared, so the time of day never changes the
    // category.
    val timeYear = timeCalendar[Calendar.YEAR]
    val timeDay = timeCalendar[Calendar.DAY_OF_YEAR]

    val nowYear = nowCalendar[Calendar.YEAR]
    val nowDay = nowCalendar[Calendar.DAY_OF_YEAR]

    timeCalendar.clear()
    nowCalendar.clear()


    // Example: in the same year, nowDay 100 and timeDay 99 give dayDiff 1, which produces the
    // yesterday string followed by HH:mm, while timeDay 90 gives 2 and MM/dd HH:mm. A different
    // year, even 31 Dec against 1 Jan, or a negative dayDiff from a future timestamp falls to -1
    // and the full yyyy/MM/dd date.
    var diff = if (nowYear - timeYear == 0) {
        val dayDiff = nowDay - timeDay
        when {
            dayDiff == 0  -> 0
            dayDiff == 1 -> 1
            dayDiff > 1  -> 2
            else -> -1
        }
    } else {
        // different year
        -1
    }


    return when (diff) {
        -1 -> SimpleDateFormat("yyyy/MM/dd HH:mm").format(timestamp)
        0 -> SimpleDateFormat("HH:mm").format(timestamp)
        1 -> AppCache.getContext().getString(R.string.yesterday_chat) + SimpleDateFormat("HH:mm").format(timestamp)
        2 -> SimpleDateFormat("MM/dd HH:mm").format(timestamp)
        else -> SimpleDateFormat("yyyy/MM/dd HH:mm").format(timestamp)
    }
}
