package com.galmeto.danmaku.manager

import com.galmeto.danmaku.DanmuOnClick
import com.galmeto.danmaku.model.AlltransferModel

/** Transfer and red-packet banners of other rooms; a tap on one goes to the listener. */
class DanmakuActionManagercs(val listener: DanmuOnClick) : BannerQueue<AlltransferModel>()
