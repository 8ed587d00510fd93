package com.quararen.peiliao.mgr

/**
 * Manager of the 1v1 paid call rooms. It keeps the call service's app id; the call screens
 * themselves are not in this tree, so init() has nothing more to prepare.
 */
class PeiLiaoRoomManager private constructor() {

    fun init() {}

    companion object {
        val instance = PeiLiaoRoomManager()

        var appId: String = ""
            private set

        @JvmStatic
        fun setAppId(id: String) {
            appId = id
        }
    }
}
