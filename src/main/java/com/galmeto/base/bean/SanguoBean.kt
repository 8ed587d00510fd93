/*
 * Models a round as the player sees it: chip.coin lists each side's stakes as strings that default
 * to "0", and coin is the balance.
 */
package com.galmeto.base.bean

import com.google.gson.annotations.SerializedName

/** A game round as the player sees it: the stakes on each side, the player's balance, and whether they bet. */
class SanguoBean {
    var chip: Chip = Chip()
    var coin: String? = null
    /**
     * Maps the reply's ischipin key onto isIschipin, which stays false when the key is missing.
     */
    @SerializedName("ischipin")
    var isIschipin: Boolean = false

    class Chip {
        var coin: MutableList<CampCoin> = ArrayList()
    }

    /** One side's stakes: everyone's total and the player's own. */
    class CampCoin {
        var total: String = "0"
        var user: String = "0"
    }
}
