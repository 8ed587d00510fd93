/*
 * All four are numbers defaulting to 0; total is a Long while amount is an Int.
 */
package com.galmeto.base.bean

/** A bet in the room's dragon-tiger round as the room announces it: who bet how much on which side, and the side's new total. */
class LhdUserBetModel {
    var camp: Int = 0
    var total: Long = 0
    var uid: Int = 0
    var amount: Int = 0
}
