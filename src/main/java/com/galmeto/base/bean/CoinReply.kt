/*
 * coin is text and starts empty rather than null.
 */
package com.galmeto.base.bean

/** A coin amount as the game replies give it. */
class CoinReply {
    var coin: String = ""
}
