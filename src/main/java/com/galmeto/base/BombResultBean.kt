/*
 * Reply holder whose data and win start as empty objects and not null.
 */
package com.galmeto.base

/** The reply to a bomb result request: each side's hand and the winning side (0 while undrawn), or the refusal. */
class BombResultBean {
    var code: Int = 0
    var message: String? = null
    var data: DataBean = DataBean()

    class DataBean {
        var lottery: MutableList<Int>? = null
        var win: Win = Win()
    }

    class Win {
        var coin: Int = 0
    }
}
