/*
 * Contract for gift animation views: the factory's worker coroutine calls play, canPlay and
 * isBusy; clearAll calls clear.
 */
package com.galmeto.live.room.giftAnimation.anim

import androidx.annotation.WorkerThread
import com.galmeto.base.bean.GiftAnimationModel

//礼物动画接口
interface IgiftView {

    @WorkerThread
    fun play(model: GiftAnimationModel)

    @WorkerThread
    fun canPlay(model: GiftAnimationModel): Boolean

    @WorkerThread
    fun isBusy(): Boolean

    fun clear()
}
