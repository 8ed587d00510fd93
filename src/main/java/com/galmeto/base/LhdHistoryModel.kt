package com.galmeto.base

/** A room's last dragon-tiger rounds: per round ["胜"|"负", "胜"|"负"] for dragon and tiger ("胜" in both: a tie). */
class LhdHistoryModel {
    var code: Int = 0
    var message: String? = null
    var data: List<List<String>>? = null
}
