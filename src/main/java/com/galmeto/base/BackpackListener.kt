/*
 * Implemented by the room; each method is a separate effect that using a prop may trigger.
 */
package com.galmeto.base

import com.galmeto.base.bean.GiftAnimationModel

/** What using a backpack prop asks of the room. */
interface BackpackListener {
    fun showDanmu(type: Int, giftId: String?)
    fun showCountdown()
    fun loadupToAnim()
    fun showTransfer()
    fun showGiftAnim(giftAnimationModel: GiftAnimationModel)
}
