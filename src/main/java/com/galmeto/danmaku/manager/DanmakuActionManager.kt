/*
 * Names the generic queue calls for the danmaku lane: bindChannel binds a DanmakuChannel and
 * addDanmaku queues an entity.
 */
package com.galmeto.danmaku.manager

import com.galmeto.danmaku.model.DanmakuEntity
import com.galmeto.danmaku.view.DanmakuChannel

/** The room's danmaku: plays the entities on the channel one after another. */
class DanmakuActionManager : BannerQueue<DanmakuEntity>() {
    fun bindChannel(channel: DanmakuChannel) = bindView(channel)

    fun addDanmaku(entity: DanmakuEntity) = enqueue(entity)
}
