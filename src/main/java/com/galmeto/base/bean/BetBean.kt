/*
 * An envelope: code and message give the outcome, and data, null when absent, holds chips, the
 * balance as text, newX and camp.
 */
package com.galmeto.base.bean

/** The reply to a sanguo bet: the stakes after it and the player's balance, or the refusal. */
class BetBean {
    var code: Int = 0
    var message: String? = null
    var data: DataBean? = null

    class DataBean {
        var chip: SanguoBean.Chip? = null
        var remain: String? = null
        var newX: Int = 0
        var camp: String? = null
    }
}
