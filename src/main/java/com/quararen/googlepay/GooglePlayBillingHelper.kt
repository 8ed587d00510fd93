package com.quararen.googlepay

import android.app.Activity
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Google Play in-app purchases: connects, buys a product, and hands each paid purchase whose
 * signature the app's public key verifies to the callback; unverified purchases count as errors.
 */
class GooglePlayBillingHelper(
    private val activity: Activity,
    private val publicKey: String,
    private val callBack: GooglePlayCallBack
) : PurchasesUpdatedListener {

    val mBillingClient: BillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()

    init {
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) callBack.onConnected()
                else callBack.onPayError(result.responseCode)
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /** Buys sku for the user; with no sku, reports the paid purchases not consumed yet. */
    fun startGooglePlay(sku: String?, accountId: String, profileId: String) {
        if (sku == null) {
            val paid = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList.orEmpty().filter(::isPaid)
            if (paid.isNotEmpty()) callBack.queryUnConsumeOrder(paid.map(::toModel))
            return
        }
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(BillingClient.SkuType.INAPP).build()
        mBillingClient.querySkuDetailsAsync(params) { result, details ->
            val skuDetails = details?.firstOrNull()
            if (result.responseCode != BillingClient.BillingResponseCode.OK || skuDetails == null) {
                callBack.onPayError(result.responseCode)
                return@querySkuDetailsAsync
            }
            mBillingClient.launchBillingFlow(
                activity,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(accountId)
                    .setObfuscatedProfileId(profileId).build()
            )
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val paid = purchases.orEmpty().filter(::isPaid)
                if (paid.isEmpty()) callBack.onPayError(BillingClient.BillingResponseCode.DEVELOPER_ERROR)
                else callBack.onPaySuccess(paid.map(::toModel))
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> callBack.onPayCancel()
            else -> callBack.onPayError(result.responseCode)
        }
    }

    /** Consumes a purchase the server has credited, so the product can be bought again. */
    fun consumeOrder(model: GooglePurchaseModel) {
        val token = Purchase(model.receipt, model.inappSignature).purchaseToken
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build()) { result, _ ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) callBack.consumeSuccess()
        }
    }

    fun onDestroy() = mBillingClient.endConnection()

    private fun isPaid(purchase: Purchase) =
        purchase.purchaseState == Purchase.PurchaseState.PURCHASED && verify(purchase.originalJson, purchase.signature)

    /** Checks Google's signature of the purchase with the app's public key. */
    private fun verify(data: String, signature: String): Boolean = try {
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
        Signature.getInstance("SHA1withRSA").run {
            initVerify(key)
            update(data.toByteArray())
            verify(Base64.decode(signature, Base64.DEFAULT))
        }
    } catch (e: Exception) {
        false
    }

    private fun toModel(purchase: Purchase) = GooglePurchaseModel().apply {
        receipt = purchase.originalJson
        sku = purchase.skus.firstOrNull()
        inappSignature = purchase.signature
    }
}
