package com.quararen.peiliao.mgr

/** Manager of the 1v1 paid chat rooms; holds the app id of that service. */
object PeiLiaoRoomManager {
    var appId: String = ""
        private set

    @JvmStatic
    fun setAppId(id: String) {
        appId = id
    }
}
