/*
 * Stores the uid and token handed over at login. connect overwrites any earlier pair without
 * closing it first, and after close both read null. The setters are private, so only these two
 * calls change them.
 */
package com.dramevik.chat.manager.socket

/**
 * The logged-in user's long-lived connection: opened with the user's credentials at login and
 * closed at logout. The chat program's back end sends nothing over it, so it keeps only who is
 * connected.
 */
object SocketManager {
    var uid: String? = null
        private set
    var token: String? = null
        private set

    fun connect(uid: String, token: String) {
        this.uid = uid
        this.token = token
    }

    fun close() {
        uid = null
        token = null
    }
}
