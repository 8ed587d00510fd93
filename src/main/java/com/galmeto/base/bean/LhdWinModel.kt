/*
 * Both amounts start as CoinReply objects with empty text rather than null.
 */
package com.galmeto.base.bean

/** Coins a dragon-tiger round paid the player and the balance after. */
class LhdWinModel {
    var gain: CoinReply = CoinReply()
    var remain: CoinReply = CoinReply()
}
