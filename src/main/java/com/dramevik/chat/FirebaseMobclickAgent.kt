/*
 * Reports the user id and completed purchases to Firebase Analytics, fetching the analytics
 * instance from the Application context on each call.
 */
package com.dramevik.chat

import android.os.Bundle
import com.dramevik.chat.application.App
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Firebase analytics of the chat program: the logged-in user and paid orders.
 */
object FirebaseMobclickAgent {
    fun setUserId(uid: String?) {
        FirebaseAnalytics.getInstance(App.context).setUserId(uid)
    }

    fun onPaySuccess(uid: String, orderId: String, amount: Double) {
        // The bundle carries only the uid, order id and amount; no currency is put in it.
        FirebaseAnalytics.getInstance(App.context).logEvent("purchase", Bundle().apply {
            putString("uid", uid)
            putString("transaction_id", orderId)
            putDouble("value", amount)
        })
    }
}
