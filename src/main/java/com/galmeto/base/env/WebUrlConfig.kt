/*
 * Resolves the web page addresses the app opens, choosing for each one between a production and a
 * test host. Most entries ask AppEnvironment.instance.getEnvType() and take the first address only
 * when the type is exactly ONLINE. Every other type falls through to the test address. A few
 * entries instead add a path to EnvironmentConfig.HOST_WEB_URL. All values but LIVE_COVER_RULE are
 * lazy, so the environment must be settled before the first read; a later switch will not change
 * values already read.
 */
package com.galmeto.base.env

object WebUrlConfig {
    /**
     * The default Kotlin lazy delegate is synchronized, so threads racing on the first read still
     * compute the value once. Any non-ONLINE type, whatever its name, gets the test address here.
     */
    val WEB_MALL: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> "https://h5.liveapp.example/usershop"
            else -> "http://test.h5.livetest.example/usershop"
        }
    }

    val WEB_LINK_US: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> "https://h5.liveapp.example/faq?lang=ZH"
            else -> "http://test.h5.livetest.example/faq?lang=ZH"
        }
    }

    /**
     * The host comes from EnvironmentConfig.HOST_WEB_URL as it stands at first read, not from the
     * type check. A host value H gives "H/starList?lang=ZH", so H should not end with a slash or
     * the path doubles it.
     */
    val STAR_LIST: String by lazy { "${EnvironmentConfig.HOST_WEB_URL}/starList?lang=ZH" }

    val WEB_AGREEMENT: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> "https://h5.liveapp.example/useragreement"
            else -> "http://test.h5.livetest.example/useragreement"
        }
    }

    val WEB_PRIVACY: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> "https://h5.liveapp.example/privacy"
            else -> "http://test.h5.livetest.example/privacy"
        }
    }

    /**
     * A plain initialized value, set when the object is first touched and the same in every
     * environment.
     */
    val LIVE_COVER_RULE: String = "http://cdn.static.livetest.example/201904/1548317084c90855.jpg"

    val PAY_PAL: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> "https://h5.liveapp.example/payPalActiveWebView"
            else -> "http://test.h5.livetest.example/payPalActiveWebView"
        }
    }

    /**
     * Like STAR_LIST, this follows HOST_WEB_URL, but it adds no lang parameter.
     */
    val PEILIAO_DATA: String by lazy { "${EnvironmentConfig.HOST_WEB_URL}/chattingData" }

    val WITH_DRAW: String by lazy { "${EnvironmentConfig.HOST_WEB_URL}/func/cashOut" }

    /**
     * Only the test address carries lang=ZH, so the two environments send different query strings
     * to the same page.
     */
    val VIP_MEMBER: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> "https://h5.liveapp.example/vipmember"
            else -> "http://test.h5.livetest.example/vipmember?lang=ZH"
        }
    }

    /**
     * As with VIP_MEMBER, lang=ZH appears only in the test branch.
     */
    val NOBLE_MEMBER: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://h5.liveapp.example/nobleMember"
            }
            else -> "http://test.h5.livetest.example/nobleMember?lang=ZH"
        }
    }

    val LUCKY_TOAST: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://h5.liveapp.example/luckyToast?lang=ZH"
            }
            else -> "http://test.h5.livetest.example/luckyToast?lang=ZH"
        }
    }

    /**
     * Both branches pass version=2, so the page version does not depend on the environment.
     */
    val CASH_OUT: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://h5.liveapp.example/pages/cashout/hallnew?version=2"
            }
            else -> "http://test.h5.livetest.example/pages/cashout/hallnew?version=2"
        }
    }

    /**
     * Built from HOST_WEB_URL, so it follows that value and not the ONLINE check.
     */
    val CHARGE_MEMBER: String by lazy { "${EnvironmentConfig.HOST_WEB_URL}/qymember" }

    val PK_RULE: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://h5.liveapp.example/pkRules?lang=ZH"
            }
            else -> "http://test.h5.livetest.example/pkRules?lang=ZH"
        }
    }

    /**
     * Both branches use plain http, and the test host adds port 8080. The "#/share" part is a
     * fragment that browsers keep out of the request, so the page routes it on the client.
     */
    val shareURL: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "http://m.liveapp.example/#/share"
            }
            else -> "http://test.m.livetest.example:8080/#/share"
        }
    }

    val jxt: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://h5.liveapp.example/pages/mine/withdraw?lang=ZH"
            }
            else -> "http://test.h5.livetest.example/pages/mine/withdraw?lang=ZH"
        }
    }

    val newUserShare: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://h5.liveapp.example/pages/mine/shareRecordV1?lang=ZH"
            }
            else -> "http://test.h5.livetest.example/pages/mine/shareRecordV1?lang=ZH"
        }
    }

    val inviteButlersIndex: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://h5.liveapp.example/pages/butlers/inviteButlersIndex?lang=ZH"
            }
            else -> "http://test.h5.livetest.example/pages/butlers/inviteButlersIndex?lang=ZH"
        }
    }

    /**
     * Both branches use https and differ only by domain, with no test subdomain.
     */
    val getrulePic: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://app.liveapp.example/getrule"
            }
            else -> "https://app.liveapi.example/getrule"
        }
    }

    val GET_COIN: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://h5.liveapp.example/pages/mine/walletrules?lang=ZH"
            }
            else -> "http://test.h5.livetest.example/pages/mine/walletrules?lang=ZH"
        }
    }

    /**
     * These two use a separate trtc host family rather than the h5 host.
     */
    val GuildSilentTalk: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://trtc.liveapp.example/silent.html?lang=ZH"
            }
            else -> "http://trtc.livetest.example/silent.html?lang=ZH"
        }
    }

    /**
     * Unlike GuildSilentTalk, this page gets no lang parameter in either branch.
     */
    val GuildLevel: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://trtc.liveapp.example/captain.html"
            }
            else -> "http://trtc.livetest.example/captain.html"
        }
    }

    /**
     * No lang parameter in either branch, unlike most h5 pages here.
     */
    val userdiamond: String by lazy {
        when (AppEnvironment.instance.getEnvType()) {
            AppEnvironment.EnvType.ONLINE -> {
                "https://h5.liveapp.example/pages/cashout/exchangeCoins"
            }
            else -> "http://test.h5.livetest.example/pages/cashout/exchangeCoins"
        }
    }
}
