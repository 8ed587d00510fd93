/*
 * Both data and its two CoinReply fields start as fresh objects, so a reply missing them still
 * reads as defaults.
 */
package com.galmeto.base.bean

/** The reply to a reward request: coins gained this round and the balance after. */
class RewordBean {
    var code: Int = 0
    var message: String? = null
    var data: DataBean = DataBean()

    class DataBean {
        var gain: CoinReply = CoinReply()
        var remain: CoinReply = CoinReply()
    }
}
