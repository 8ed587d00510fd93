package standin.start

import standin.backend.BackendServer

/** The back-end stand-in for tests: one server for the whole test run, with fresh state per test. */
object Backend {
    private var server: BackendServer? = null

    fun start() {
        server?.stop()
        server = BackendServer.start(BackendServer.DEFAULT_PORT)
    }

    fun lastSmsCode() = server!!.lastSmsCode()

    fun stop() {
        server?.stop()
        server = null
    }
}
