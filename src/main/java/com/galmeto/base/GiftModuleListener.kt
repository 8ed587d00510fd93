/*
 * Implemented by the host; the panel calls these as a send goes from start to a finish or an
 * error.
 */
package com.galmeto.base

import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.GiftModel

/** What the gift panel tells its host: sends starting, done or refused, the red-packet entry, closing. */
interface GiftModuleListener {
    fun onCloseGiftView()
    /**
     * Called before the request, with the amount and the gift being sent.
     */
    fun onSendGiftStart(amount: Int, gift: GiftModel.GrabsBean)
    fun onSendGiftError(message: String)
    fun onSendGiftCompleted(giftNub: Int, giftCount: Int, grabsBean: GiftModel.GrabsBean, dataBean: GiftAnimationModel.DataBean, receiveName: String?, receiveId: String?, toLiver: Boolean)
    fun onClickRedpacket()
}
