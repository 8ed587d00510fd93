package standin.start

import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Robolectric runner whose Application is the chosen program's: -Dprogram=live (default) or chat.
 * Real graphics (for screenshots) are turned on where Robolectric ships them (Linux x86-64).
 */
class ProgramRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun buildGlobalConfig(): Config = Config.Builder(super.buildGlobalConfig())
        .setApplication(Class.forName(APPLICATIONS.getValue(program())) as Class<out android.app.Application>).build()

    companion object {
        val APPLICATIONS = mapOf(
            "live" to "com.talbevia.live.MainApplication",
            "chat" to "com.dramevik.chat.application.App"
        )
        val LAUNCHERS = mapOf(
            "live" to "com.talbevia.live.activity.splash.SplashActivity",
            "chat" to "com.dramevik.chat.pages.splash.ChatStartActivity"
        )

        fun program() = System.getProperty("program", "live")

        init {
            val arch = System.getProperty("os.arch")
            if (System.getProperty("os.name").startsWith("Linux") && (arch == "amd64" || arch == "x86_64") &&
                System.getProperty("robolectric.graphicsMode") == null && System.getProperty("shots") != null
            ) {
                System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
        }
    }
}
