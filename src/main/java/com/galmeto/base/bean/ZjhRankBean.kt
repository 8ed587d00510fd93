/*
 * Every field starts null and may stay so; amount is kept as text, not as a number.
 */
package com.galmeto.base.bean

/** A winner in a room's game rank: who and how many coins. */
class ZjhRankBean {
    var nickname: String? = null
    var uid: String? = null
    var amount: String? = null
}
