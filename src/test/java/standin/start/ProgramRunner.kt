/*
 * Picks the app under test from the program system property. ProgramConfig loads the Application
 * class named for that program, and ProgramRunner's companion holds the name maps. When the
 * companion is first used, it may also turn on native graphics.
 */
package standin.start

import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.pluginapi.config.GlobalConfigProvider

/** Robolectric's global config (found through META-INF/services): the chosen program's Application. */
class ProgramConfig : GlobalConfigProvider {
    override fun get(): Config = Config.Builder()
        .setApplication(Class.forName(ProgramRunner.APPLICATIONS.getValue(ProgramRunner.program())) as Class<out android.app.Application>).build()
}

/**
 * Robolectric runner of the start command, whose Application is the chosen program's (ProgramConfig): -Dprogram=live (default) or chat.
 * Real graphics (for screenshots) are turned on where Robolectric ships them (Linux x86-64).
 */
class ProgramRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    companion object {
        val APPLICATIONS = mapOf(
            "live" to "com.talbevia.live.MainApplication",
            "chat" to "com.dramevik.chat.application.App"
        )
        val LAUNCHERS = mapOf(
            "live" to "com.talbevia.live.activity.splash.SplashActivity",
            "chat" to "com.dramevik.chat.pages.splash.ChatStartActivity"
        )

        /**
         * Read on every call, and live when the property is unset.
         */
        fun program() = System.getProperty("program", "live")

        /**
         * Runs once, when the companion is first used.
         */
        init {
            val arch = System.getProperty("os.arch")
            // Native mode is set only on Linux amd64 or x86_64, only when shots is given, and only
            // when no graphics mode was chosen, so an explicit -Drobolectric.graphicsMode always
            // wins.
            if (System.getProperty("os.name").startsWith("Linux") && (arch == "amd64" || arch == "x86_64") &&
                System.getProperty("robolectric.graphicsMode") == null && System.getProperty("shots") != null
            ) {
                System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
        }
    }
}
