/*
 * Adds a tap on the text that hands the shown banner's room to the listener of the
 * DanmakuActionManagercs the band was bound to.
 */
package com.galmeto.danmaku.view

import android.content.Context
import android.util.AttributeSet
import com.galmeto.danmaku.manager.DanmakuActionManagercs
import com.galmeto.danmaku.model.AlltransferModel

/** The transfer banner: a tap while one shows goes to that banner's room. */
class Danmakuchuansong @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BannerView<AlltransferModel>(context, attrs) {
    private var listenerOwner: DanmakuActionManagercs? = null

    init {
        textView.setBackgroundColor(0xCCFF5C9E.toInt())
        textView.setOnClickListener {
            // Reads current at tap time, so a free band or a banner without a room ignores the
            // tap.
            val room = current?.room ?: return@setOnClickListener
            listenerOwner?.listener?.onChuanSongClick(room)
        }
    }

    /**
     * An overload, not an override. Kotlin picks it when the argument is a DanmakuActionManagercs.
     * Binding through the base version leaves listenerOwner null, so taps then do nothing.
     */
    fun bindManager(manager: DanmakuActionManagercs) {
        listenerOwner = manager
        super.bindManager(manager)
    }

    override fun textOf(item: AlltransferModel) = "${item.nickname.orEmpty()} ${item.contents.orEmpty()}"
}
