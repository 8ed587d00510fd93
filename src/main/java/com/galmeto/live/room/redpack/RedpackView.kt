/*
 * Stacks three red packet items vertically and feeds them from a bounded waiting queue.
 * `showRedpack` puts a packet into the first item that is not showing. When all three are busy, it
 * queues the packet if fewer than `capacity` are waiting and otherwise drops it. When an item
 * reports `onDismiss`, the next queued packet is polled and shown, which lands it in the slot just
 * freed. When an item reports a successful open, the opener's user info is looked up. If coins
 * were won, a message is passed to the listener set through `setOpenCallbackListener`.
 */
package com.galmeto.live.room.redpack

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.quararen.logger.LogUtil
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.helper.UserInfoCache
import com.galmeto.live.R
import java.util.concurrent.ConcurrentLinkedQueue

class RedpackView @JvmOverloads constructor(mContext: Context,attrs: AttributeSet? = null,defStyleAttr:Int = 0) : LinearLayout(mContext,attrs,defStyleAttr){
   private var context:Context
    private val contentView: View
    private val item1: RedpackItemView
    private val item2: RedpackItemView
    private val item3: RedpackItemView
    private val capacity = 3
    /**
     * Packets waiting for a free item, held in arrival order.
     */
    private val pendingQueue = ConcurrentLinkedQueue<RedpacketModel>()
    //红包条目的事件回调，打开成功时用于回调UI显示
    private val eventCallback = object : RedpackItemView.EventCallback {
        override fun onDismiss(view: RedpackItemView) {
            // The item has already cleared its packet's `isShowing` flag before calling this, so
            // the polled packet can take that slot.
            optNext()
        }



        override fun onError(view: RedpackItemView) {

        }

        override fun onOpenSuccess(peerUid: String, result: RoomRedpackOpenResult) {
            UserInfoCache.getInstance().getUserinfo(peerUid,object : Callback<UinfoModelWrap> {
                override fun onResult(wrap: UinfoModelWrap) {
                    wrap?.apply {
                        // A message is built only when the opened amount is above zero; the
                        // formatted string ends with the nickname in quotes.
                        if (result.coin.toInt()>0){
                            openCallback?.invoke(peerUid,String.format(this@RedpackView.getContext().getString(R.string.str_open_packet),result.coin)+"\""+getNickname()+"\"")
                        }
                    }
                }
            })
        }
    }

    /**
     * 红包打开成功的回调，用于回调UI显示
     */
    private var openCallback: ((String?,String?) -> Unit)? =null
    /**
     * 显示缓存中的下一个红包，红包条目消失后会回调到这里
     */
    private  fun optNext() {
        // Does nothing when nothing is waiting, so a dismissed item simply stays hidden.
        if (pendingQueue.isEmpty()) {
            LogUtil.d("optNext cache isEmpty")
            return
        }
        LogUtil.d("optNext start")
        showRedpack(pendingQueue.poll())
    }

    fun setOpenCallbackListener(cb: ((String?,String?) -> Unit)?){
        this.openCallback = cb
    }

    /**
     * 清除这个view的数据
     */
    fun clearAll() {
        item1.hide()
        item2.hide()
        item3.hide()
        // Hiding the items clears their `isShowing` flags, so later packets can take any slot.
        pendingQueue.clear()
    }

    fun getHostContext():Context{
        return context
    }

    fun isFull(): Boolean {
        // Counts only queued packets, not the three items. With three items showing and three
        // queued, the next packet is dropped.
        return pendingQueue.size >= capacity
    }

    fun setContext(context: Context){
        this.context = context
    }

    /**
     * 页面显示
     */
    fun showRedpack(item: RedpacketModel?): View? {
        item?.let {
            // True when any of the three items is free; the checks below then pick the first free
            // one in order.
            if (!item1.isSHowing() || !item2.isSHowing() || !item3.isSHowing()) {
                if (!item1.isSHowing()) {
                    showInItem(it, item1)
                    return item1
                }
                if (!item2.isSHowing()) {
                    showInItem(it, item2)
                    return item2
                }
                showInItem(it, item3)
                return item3
            } else {
                if (isFull()) {
                    LogUtil.d("queue is full, will be drop")
                    return null
                }
                LogUtil.d("queue is not full, will be add to cache")
                pendingQueue.add(it)
            }

            return null

        }
        return null
    }

    private fun showInItem(item: RedpacketModel,view: RedpackItemView) {
        view.showRedpack(item,eventCallback)
    }


    init {
        this.orientation = LinearLayout.VERTICAL
        context = mContext
        contentView = View.inflate(context,R.layout.liveroom_redpack_view,this)
        item1 = contentView.findViewById(R.id.redpack01)
        item2 = contentView.findViewById(R.id.redpack02)
        item3 = contentView.findViewById(R.id.redpack03)
    }

}
