/*
 * Formats an entity as the nickname, a colon, then the message, with nulls shown as empty text.
 * The translucent dark background is set once.
 */
package com.galmeto.danmaku.view

import android.content.Context
import android.util.AttributeSet
import com.galmeto.danmaku.model.DanmakuEntity

/** The danmaku lane of the room: "nickname: text" slides across. */
class DanmakuChannel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BannerView<DanmakuEntity>(context, attrs) {

    init {
        textView.setBackgroundColor(0x99000000.toInt())
    }

    override fun textOf(item: DanmakuEntity) = "${item.nickName.orEmpty()}：${item.msg.orEmpty()}"
}
