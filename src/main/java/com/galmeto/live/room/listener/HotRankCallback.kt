/*
 * Defines a single method; the tapped row's uid arrives as a string.
 */
package com.galmeto.live.room.listener

/** A tap on a user in the hot-rank pop. */
interface HotRankCallback {
    fun onRankUserClick(uid: String)
}
