/*
 * Holds process-wide flags and a list in static fields, which start from these defaults on each
 * launch.
 */
package com.galmeto.base.env

/** Values kept in memory for the whole run: the recharge state of the user and the report reasons. */
object ConstantCacha {
    /** The user has recharged before. */
    @JvmField
    var isReCharge = false

    /** Recharge goes through the web (PayPal) page instead of Google Play. */
    @JvmField
    var isXBCharge = false

    /**
     * This list is mutable and shared, so a change here shows on every screen that reads it.
     */
    @JvmField
    var repostList = arrayListOf("色情低俗", "政治敏感", "廣告騷擾", "侮辱謾罵", "其他")
}
