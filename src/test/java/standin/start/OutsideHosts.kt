package standin.start

import standin.backend.BackendServer
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

/**
 * Routes the outside web server that this machine cannot reach, and that the chat program reads
 * the network time from (the Date header of https://www.baidu.com, TCPeiLiaoMgr), to the back-end
 * stand-in, whose answers carry a Date header of this machine's clock. Every other https URL goes
 * to the JDK's own handler.
 */
object OutsideHosts {
    private val routed = setOf("www.baidu.com")

    /** Off: the routed server cannot be reached, as when it is down (a JVM-wide setting, as the handler is). */
    var reachable: Boolean
        get() = System.getProperty("standin.outsideDown") == null
        set(up) { if (up) System.clearProperty("standin.outsideDown") else System.setProperty("standin.outsideDown", "1") }

    fun route() {
        // made before the factory is set, so it keeps the JDK's own https handler
        val jdkHttps = URL("https://localhost/")
        try {
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection =
                        if (u.host in routed && !reachable) throw java.io.IOException("${u.host} is down")
                        else if (u.host in routed) URL("http://127.0.0.1:${BackendServer.DEFAULT_PORT}/").openConnection()
                        else URL(jdkHttps, u.toString()).openConnection()
                }
            }
        } catch (alreadySet: Error) {
            // the JVM takes one factory: an earlier test or sandbox set it already
        }
    }
}
