/*
 * Holds the Umeng app key fixed at construction and the WeChat id and secret.
 */
package com.quararen.share

/** Keys of the share and third-party login platforms. */
class ShareConfig(val umengAppKey: String) {
    var weChatAppId: String? = null
        private set
    var weChatAppSecret: String? = null
        private set

    /**
     * Sets both WeChat values together and returns this, so the calls can be chained; both stay
     * null until it is called.
     */
    fun setWeChatConfig(appId: String, appSecret: String): ShareConfig {
        weChatAppId = appId
        weChatAppSecret = appSecret
        return this
    }
}
