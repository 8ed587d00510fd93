/*
 * Callback that a transfer banner uses to report the room of a tapped banner.
 */
package com.galmeto.danmaku

import com.galmeto.base.bean.LiveModel

/** A tap on a transfer banner: the room it points to. */
interface DanmuOnClick {
    fun onChuanSongClick(model: LiveModel)
}
