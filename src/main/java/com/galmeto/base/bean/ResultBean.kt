/*
 * Models the result reply. code and message wrap data, which carries the drawn cards per side, the
 * winning side's coin value and the balance as text. tab is the only field filled by the caller.
 */
package com.galmeto.base.bean

/** The reply to a sanguo result request: each side's card, the winning side and the balance. */
class ResultBean {
    var code: Int = 0
    var message: String? = null
    /** Which step of the round asked for it (set by the caller, not sent). */
    var tab: Int = 0
    var data: DataBean? = null

    class DataBean {
        var cards: CardsBean? = null
        var win: WinBean? = null
        var coin_remain: String? = null

        class CardsBean {
            /**
             * Starts as an empty list, so iterating still works when the reply leaves the cards
             * out.
             */
            var coin: MutableList<CoinBean> = ArrayList()

            /** A drawn card: the hero's name and the side it belongs to (0: its own). */
            class CoinBean {
                var camp: Int = 0
                var name: String? = null
            }
        }
    }

    /**
     * Holds the winning side's coin value as an Int, zero by default.
     */
    class WinBean {
        var coin: Int = 0
    }
}
