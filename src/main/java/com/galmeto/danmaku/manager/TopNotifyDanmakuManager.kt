/*
 * showNotify queues a bean, which plays once a bound band is free.
 */
package com.galmeto.danmaku.manager

import com.galmeto.danmaku.model.TopNotifyBean

/** The top notify bands: each notify plays on the first free band, the rest wait their turn. */
class TopNotifyDanmakuManager : BannerQueue<TopNotifyBean>() {
    fun showNotify(bean: TopNotifyBean) = enqueue(bean)
}
