/*
 * A reply's code and message, with the rounds in data.
 */
package com.galmeto.base

/** A room's last dragon-tiger rounds, newest first: per round ["胜"|"负", "胜"|"负"]: did the dragon win, was it a tie. */
class LhdHistoryModel {
    var code: Int = 0
    var message: String? = null
    var data: List<List<String>>? = null
}
