/*
 * data and its coin list start empty, not null.
 */
package com.galmeto.base.bean

/** The bomb game's last winning sides, newest first. */
class BombRecordBean {
    var data: DataBean = DataBean()

    class DataBean {
        var coin: MutableList<Int> = ArrayList()
    }
}
