package com.quararen.googlepay

/** Events of a Google Play purchase. */
interface GooglePlayCallBack {
    fun onConnected()
    fun onPaySuccess(purchases: List<GooglePurchaseModel>?)
    fun onPayCancel()
    fun onPayError(responseCode: Int)
    fun queryUnConsumeOrder(purchases: List<GooglePurchaseModel>?)
    fun consumeSuccess()
}
