package com.quararen.share

import android.content.Context

/** Third-party login and share through the Umeng share SDK. */
object UShare {
    var config: ShareConfig? = null
        private set

    @JvmStatic
    fun init(context: Context, shareConfig: ShareConfig) {
        config = shareConfig
    }
}
