/*
 * Reads the chosen environment from shared preferences on every getEnvType call, so a stored
 * change takes effect at the next call without a restart.
 */
package com.galmeto.base.env

import com.galmeto.base.constants.SPConstant
import com.quararen.ut.SpUtil

/** The environment the app talks to, kept under SPConstant.Config.KEY_ENVIRONMENT (online unless set). */
class AppEnvironment private constructor() {
    enum class EnvType { ONLINE, TEST }

    /**
     * The stored text must match an enum name exactly: "TEST" gives TEST, while "test" or any
     * other text gives ONLINE.
     */
    fun getEnvType(): EnvType =
        EnvType.values().firstOrNull { it.name == SpUtil.get(SPConstant.Config.spName).getString(SPConstant.Config.KEY_ENVIRONMENT) }
            ?: EnvType.ONLINE

    companion object {
        val instance by lazy { AppEnvironment() }
    }
}
