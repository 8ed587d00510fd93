/*
 * Colours the band per item inside textOf, which play calls before showing, so each notice sets
 * its own background.
 */
package com.galmeto.danmaku.view

import android.content.Context
import android.util.AttributeSet
import com.galmeto.danmaku.model.TopNotifyBean

/** A top notify band; lucky prizes (type 2) show on red, the others on purple. */
class TopNotifyAnimDanmu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BannerView<TopNotifyBean>(context, attrs) {

    override fun textOf(item: TopNotifyBean): CharSequence? {
        textView.setBackgroundColor(if (item.type == 2) 0xCCFF4444.toInt() else 0xCC7348F5.toInt())
        return item.msg
    }
}
