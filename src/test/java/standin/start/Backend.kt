/*
 * Holds the one back-end server the tests talk to. start() can be called again at any time, and
 * the accessors throw if they are used before start() or after stop().
 */
package standin.start

import standin.backend.BackendServer

/** The back-end stand-in for tests: one server for the whole test run, with fresh state per test. */
object Backend {
    private var server: BackendServer? = null

    fun start() {
        // The old server is stopped first, because the new one takes the same default port; the IM
        // relay and the outside-host routing are then pointed at the new server.
        server?.stop()
        server = BackendServer.start(BackendServer.DEFAULT_PORT).also { RoomIM.relay(it) }
        OutsideHosts.route()
    }

    fun lastSmsCode() = server!!.lastSmsCode()

    /** The back end's state, for a test to set up its case. */
    val state get() = server!!.state

    /** The seeded user with this uid. */
    fun user(uid: Int) = state.getAsJsonArray("users").map { it.asJsonObject }.first { it.get("uid").asInt == uid }

    fun stop() {
        server?.stop()
        server = null
    }
}
