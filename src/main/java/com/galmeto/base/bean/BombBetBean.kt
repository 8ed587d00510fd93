/*
 * data starts as an empty DataBean with remain 0 rather than null.
 */
package com.galmeto.base.bean

/** The reply to a bomb bet: the balance after it, or the refusal. */
class BombBetBean {
    var code: Int = 0
    var message: String? = null
    var data: DataBean = DataBean()

    class DataBean {
        var remain: Long = 0
    }
}
