/*
 * Keeps the current user id in memory and passes it to the TalkingData calls for login and
 * registration; init and a null id both reset it to empty.
 */
package com.dramevik.chat

import com.tendcloud.appcpa.TalkingDataAppCpa

/**
 * TalkingData tracking of the chat program: logins, registrations, payments and the verify-code
 * button, counted for the logged-in user (the SDK itself is set up in AppInterfaceImpl).
 */
object TalkingDataMobclickAgent {
    private var userId: String = ""

    @JvmStatic
    fun init() {
        userId = ""
    }

    @JvmStatic
    fun setUserId(uid: String?) {
        userId = uid ?: ""
    }

    @JvmStatic
    fun trackLogin() = TalkingDataAppCpa.onLogin(userId)

    @JvmStatic
    fun trackRegister() = TalkingDataAppCpa.onRegister(userId)

    @JvmStatic
    fun onVerifyCodeClick() = TalkingDataAppCpa.onCustEvent1()

    @JvmStatic
    fun onPaySuccess(uid: String, orderId: String, amount: Double) =
        TalkingDataAppCpa.onPay(uid, orderId, Math.round(amount * 100).toInt(), "CNY", "")
}
