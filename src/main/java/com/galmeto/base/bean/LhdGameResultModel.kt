/*
 * cards and win start as empty objects, and cards.coin is typed Any, so callers must cast each
 * card they read.
 */
package com.galmeto.base.bean

/** A dragon-tiger round's result as the room announces it: the two cards ([suit, rank]) and the winner (1 dragon, 2 tie, 3 tiger). */
class LhdGameResultModel {
    var cards: Cards = Cards()
    var win: Win = Win()

    class Cards {
        var coin: MutableList<Any> = ArrayList()
    }

    class Win {
        var coin: Int = 0
    }
}
