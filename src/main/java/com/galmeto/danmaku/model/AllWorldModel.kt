/*
 * Nullable fields filled from JSON, plus one formatter that builds the shop-buy notice as styled
 * HTML. The formatter escapes nickname and contents.grab before wrapping them in font tags, so
 * characters such as < or & in user text show as text. A null field shows as nothing.
 */
package com.galmeto.danmaku.model

import android.text.Html
import android.text.TextUtils

/** JSON bean: msgBody of the site-wide notices (big gifts, rockets, lucky-gift prizes, shop buys). */
class AllWorldModel {
    var nickname: String? = null
    var contents: Contents? = null

    /** The notice of a shop buy: who bought which item. */
    fun getSMPushMessage(): CharSequence = Html.fromHtml(
        "<font color='#FFEE00'>" + TextUtils.htmlEncode(nickname.orEmpty()) + "</font>購買了" +
                "<font color='#FFEE00'>" + TextUtils.htmlEncode(contents?.grab.orEmpty()) + "</font>"
    )

    /** What was given (grab) to which anchor, its price, count and the prize multiple. */
    class Contents {
        var anchor: String? = null
        var grab: String? = null
        var price: String? = null
        var num: String? = null
        var mutil: String? = null
    }
}
