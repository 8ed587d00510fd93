/*
 * Lists chat messages in a multi-type adapter and decides which messages carry a time label. Each
 * view holder class from MsgViewHolderFactory gets its own view type, and all types share one item
 * layout. markTimeStamps walks a batch of messages and records the msgIds of those that show a
 * time in msgIdRecords; holders can query this through containsMsgId. lastMessage is the baseline
 * for the next batch, and removeMessage moves a deleted message's label to a neighbour so the
 * records stay consistent.
 */
package com.galmeto.module.chat

import android.view.View
import com.galmeto.im.msg.IMMessage
import com.galmeto.module.chat.vh.MsgViewHolderBase
import com.galmeto.module.chat.vh.MsgViewHolderFactory
import java.util.HashMap

class ChatAdapter : BaseMsgMultiTypeAdapter(mutableListOf()) {

    /**
     * The window is 5 * 60 * 1000 = 300,000 ms.
     */
    private val mergeIntervalMs = 5 * 60 * 1000L  // 消息合并周期，5min
    /**
     * The newest message that shows a time; markTimeStamps measures new messages against it when
     * not loading more.
     */
    private var lastMessage: IMMessage<*>? = null  // 最后一条消息
    /**
     * Holds the msgIds of messages whose time label is shown.
     */
    private val msgIdRecords = hashSetOf<String>()
    interface ViewHolderEventListener {

        /**
         * 单击事件回调
         *
         * @param message 被点击的消息
         */
        fun onMessageClick(message: IMMessage<*>)

        /**
         * 长按事件回调
         *
         * @param view       被长按的子view
         * @param viewHolder 被长按消息的viewHolder
         * @param message    被点击的消息
         */
        fun onMessageLongClick(view: View, viewHolder: MsgViewHolderBase<*>, message: IMMessage<*>): Boolean

    }

    /**
     * Maps each holder class to its view type, numbered from 1 in factory order.
     */
    private val holderTypeMap: HashMap<Class<out MsgViewHolderBase<*>>, Int>
    private var viewHolderEventListener: ViewHolderEventListener? = null
    private var chatId: String? = null

    fun setChatId(chatId: String?) {
        this.chatId = chatId
    }

    fun clearData() {
        mData.clear()
    }

    fun getLastPosition(): Int {
        // Adapter position of the last message, counting headers; for example, 1 header and 5
        // messages give position 5.
        return headerLayoutCount + data.size - 1
    }

    fun getEventListener(): ViewHolderEventListener? {
        return viewHolderEventListener
    }

    fun getChatId(): String? {
        return chatId
    }

    override fun getDefItemViewType(position: Int): Int {
        val item = getItem(position)
        // The !! throws if the factory returns a holder class that was not registered in init.
        return holderTypeMap[MsgViewHolderFactory.getViewHolderClass(item as IMMessage<*>?)]!!
    }

    private fun updateMsgIdRecord(msg: IMMessage<*>, add: Boolean) {
        if (add) {
            msgIdRecords.add(msg.timMessage.msgId)
        } else {
            msgIdRecords.remove(msg.timMessage.msgId)
        }
    }

    fun setEventListener(eventListener: ViewHolderEventListener) {
        viewHolderEventListener = eventListener
    }

    /**
     * delete item
     *
     * @param resetMarginValue
     * true：删除item后，尝试重置最后一个item的时间角标
     */
    fun removeMessage(message: IMMessage<*>, resetMarginValue: Boolean) {
        // Linear scan by isTheSame. When nothing matches, index ends one past the last item, and
        // the getDataCount() check decides whether remove runs.
        var index = 0
        val iterator = data.iterator()
        while (true) {
            if (iterator.hasNext()) {
                val messageItem = iterator.next()
                if (!messageItem.isTheSame(message)) {
                    ++index
                    continue
                }
            }
            if (index < getDataCount()) {
                remove(index)
                if (resetMarginValue) {
                    removeAndAdjustMarker(message, index)
                }
            }
            return
        }
    }

    /**
     * 判断是否包含指定消息
     */
    fun containsMsgId(msg: IMMessage<*>): Boolean {
        return msgIdRecords.contains(msg.timMessage.msgId)
    }

    /**
     * load data时，下标并不是在移动
     *
     * @param loadMore true：加载更多
     * false：加载新数据
     */
    fun markTimeStamps(messages: List<IMMessage<*>>, loadMore: Boolean, updateList: Boolean) {
        var lastMsg: IMMessage<*>? = null
        // loadMore starts from a null baseline, so the first message of the batch always shows a
        // time; otherwise counting continues from lastMessage.
        if (!loadMore) {
            lastMsg = lastMessage
        }
        for (message in messages) {
            // Each interval is measured from the last message that showed a time. For example,
            // messages at 0 s, 120 s and 400 s: 0 s shows, 120 s is 120,000 ms from it and is
            // hidden, 400 s is 400,000 ms from it and shows.
            if (shouldShowTime(message, lastMsg)) {
                lastMsg = message
            }
        }
        // With updateList false the ids are still recorded but the baseline does not move, except
        // that the zero-interval case below sets lastMessage directly.
        if (updateList) {
            lastMessage = lastMsg
        }
    }

    private fun shouldShowTime(current: IMMessage<*>, last: IMMessage<*>?): Boolean {
        if (isTimeTipMessage(current)) {
            updateMsgIdRecord(current, false)
            return false
        } else if (last == null) {
            updateMsgIdRecord(current, true)
            return true
        } else {
            // SDK timestamps are in seconds, so both are scaled to milliseconds.
            val intervalMs = current.timMessage.timestamp() * 1000 - last.timMessage.timestamp() * 1000
            if (intervalMs == 0L) {
                updateMsgIdRecord(current, true)
                lastMessage = current
                return true
            } else if (intervalMs >= mergeIntervalMs) {
                updateMsgIdRecord(current, true)
                return true
            } else {
                updateMsgIdRecord(current, false)
                return false
            }
        }
    }

    private fun removeAndAdjustMarker(message: IMMessage<*>, index: Int) {
        if (containsMsgId(message)) {
            updateMsgIdRecord(message, false)
            if (getDataCount() > 0) {
                val item: IMMessage<*>
                // After the removal, index points at the message that moved up, or at the new last
                // message if the removed one was last.
                item = if (index == getDataCount()) {
                    getItem(index - 1)!!
                } else {
                    getItem(index)!!
                }
                if (isTimeTipMessage(item)) {
                    updateMsgIdRecord(item, false)
                    if (lastMessage != null && lastMessage!!.isTheSame(message)) {
                        lastMessage = null

                        // Scans from the end for the newest message still marked, and uses it as
                        // the new baseline.
                        for (i in getDataCount() - 1 downTo 0) {
                            val obj = getItem(i)!!
                            if (containsMsgId(obj)) {
                                lastMessage = obj
                                break
                            }
                        }
                    }
                } else {
                    updateMsgIdRecord(item, true)
                    if (lastMessage == null || lastMessage!!.isTheSame(message)) {
                        lastMessage = item
                    }
                }
            } else {
                // The list is empty, so no baseline remains.
                lastMessage = null
            }
        }
    }

    private fun isTimeTipMessage(current: IMMessage<*>): Boolean {
        return false
    }

    init {
        val msgViewHolderList = MsgViewHolderFactory.getViewHolderClasses()
        holderTypeMap = HashMap()
        var i = 0
        for (itemHolderClass in msgViewHolderList) {
            i++
            addItemType(i, R.layout.chat_message_item, itemHolderClass)
            holderTypeMap[itemHolderClass] = i
        }
    }
}
