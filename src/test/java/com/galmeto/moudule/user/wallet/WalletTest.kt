/*
 * Tests the wallet screens: the balances and their web pages, the pearl-to-coin exchange, and the
 * overseas recharge list priced by the billing client. The wallet helper logs in as the second
 * account and waits for the pearl count, so every later read sees loaded balances. The exchange
 * test follows both a refusal and a success, on screen and in the coin value stored in Backend.
 */
package com.galmeto.moudule.user.wallet

import android.widget.TextView
import android.content.Intent
import com.android.billingclient.api.BillingStandIn
import com.galmeto.base.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.MainScreenTest

class WalletTest : MainScreenTest() {
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /** A host's wallet from the Me tab. */
    private fun wallet() {
        home("987654321", "87654321")
        driver.tap("rbMe")
        driver.tap("ivWallet")
        // The pearl figure is polled because it fills after a request; 800 is also the starting
        // balance the exchange test counts from.
        assertTrue(driver.waitUntil { driver.current is MyWalletActivity && text("tvZhenzhuNum") == "800" })
    }

    @Test
    fun balancesAndWebPages() {
        wallet()
        assertEquals("50", text("tvGoldCoinNum"))
        driver.tap("clCoin")
        assertTrue(driver.current is WebActivity)
        driver.back()
        driver.tap("clWithdraw")
        // Both the coin entry and the withdraw entry open web pages.
        assertTrue(driver.current is WebActivity)
    }

    @Test
    fun exchangeMovesBothBalancesAndNotBeyondThePearlsLeft() {
        wallet()
        driver.tap("clPearl")
        assertTrue(driver.current is ExchangeCoinsActivity)
        // 1000 pearls for 100 coins, with 800 left
        driver.tap("1000")
        driver.tap("btExchange")
        driver.wait(1.0)
        // The refusal says pearls are insufficient and leaves the balance at 800.
        assertEquals("珍珠餘額不足", ShadowToast.getTextOfLatestToast())
        assertEquals("800", text("tvBanlancePearl"))
        // 100 pearls for 10 coins
        driver.tap("10")
        driver.tap("btExchange")
        // A successful exchange gives 800 − 100 = 700 pearls and 50 + 10 = 60 coins, and the coins
        // are also stored for uid 20001.
        assertTrue(driver.waitUntil { text("tvBanlancePearl") == "700" })
        assertEquals("60", text("tvBanlanceCoins"))
        assertEquals(60, Backend.user(20001).get("coin").asInt)
        driver.back()
        // Back on the wallet, the new pearl count is shown.
        assertTrue(driver.waitUntil { text("tvZhenzhuNum") == "700" })
    }

    @Test
    fun googlePlayPackagesStayUnpaid() {
        home()
        // the store's price replaces the back end's
        BillingStandIn.setPrice("coins_60", "US$0.99")
        driver.launch(Intent(RuntimeEnvironment.getApplication(), RechargeOverseaActivity::class.java))
        assertTrue(driver.waitUntil { driver.find("US$0.99") != null })
        // The balance from the back end is polled separately from the package list.
        assertTrue(driver.waitUntil { (driver.find("my_coins") as? TextView)?.text.toString() == "1200" })
        driver.tap("US$0.99")
        // The purchase ends cancelled, shown by a payment-cancelled toast, and the stored coin
        // balance stays at 1200.
        assertEquals("已取消付款", ShadowToast.getTextOfLatestToast())
        assertEquals(1200, Backend.user(10001).get("coin").asInt)
        driver.tap("goToService")
        // The customer service entry shows the app's unavailable string as a toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.dramevik.chat.R.string.customer_service_unavailable), ShadowToast.getTextOfLatestToast())
    }
}
