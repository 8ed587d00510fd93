/*
 * Singleton that maps AppEnvironment's current type onto its own EnvType: ONLINE stays ONLINE and
 * any other type becomes TEST.
 */
package com.quararen.switchenv

import com.galmeto.base.env.AppEnvironment

/** Tells which environment type is chosen: 1 online, 2 test. */
class SwitchEnvHelper private constructor() {
    enum class EnvType(val type: Int) { ONLINE(1), TEST(2) }

    /**
     * Read again on every access, so a change in AppEnvironment shows at once.
     */
    val envType: EnvType
        get() = if (AppEnvironment.instance.getEnvType() == AppEnvironment.EnvType.ONLINE) EnvType.ONLINE else EnvType.TEST

    companion object {
        private val instance = SwitchEnvHelper()

        @JvmStatic
        fun get() = instance
    }
}
