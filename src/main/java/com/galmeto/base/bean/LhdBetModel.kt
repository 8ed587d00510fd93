/*
 * data starts as an empty DataBean, with remain and newX at 0, rather than null.
 */
package com.galmeto.base.bean

/** The reply to a dragon-tiger bet: the balance after it, or the refusal. */
class LhdBetModel {
    var code: Int = 0
    var message: String? = null
    var data: DataBean = DataBean()

    class DataBean {
        var remain: Long = 0
        var newX: Int = 0
    }
}
