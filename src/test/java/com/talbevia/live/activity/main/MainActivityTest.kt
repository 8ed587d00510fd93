/*
 * Checks the main shell after Session.login: the start-up popups, tab switching, the unread badge,
 * deep-link logout and IM re-login. Most tests change Backend state, device state or a flag, then
 * log in again after driver.finishAll so the start-up checks run against the new state. dialog()
 * looks fragments up on the current MainActivity, so it only works while that activity is on top.
 */
package com.talbevia.live.activity.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dramevik.chat.R
import com.galmeto.base.dialog.special.SpecialGiftBagDialogFragment
import com.galmeto.biz.login.LoginActivity
import com.galmeto.base.dialog.WebViewDailog
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.bzupdate.dialog.UpdateDialogFragment
import com.galmeto.im.IMManager
import com.galmeto.moudule.user.MeFragment
import com.talbevia.live.activity.SchemeHandlerActivity
import com.talbevia.live.dialog.SignDialog
import com.tencent.imsdk.IMServerStandIn
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.MainScreenTest
import standin.start.Session

class MainActivityTest : MainScreenTest() {
    /**
     * Returns the first fragment that is an instance of cls, or null; the cast to MainActivity
     * throws if another screen is current.
     */
    private fun dialog(cls: Class<*>) = (driver.current as MainActivity).supportFragmentManager.fragments.firstOrNull { cls.isInstance(it) }

    @Test
    fun shellShowsTheStartPopupsAndSwitchesTabs() {
        val main = Session.login(driver)
        // A fresh login shows both popups, so closePopups has to run before the tabs can be
        // tapped.
        assertNotNull(dialog(SignDialog::class.java))
        assertNotNull(dialog(UpdateDialogFragment::class.java))
        Session.closePopups(driver)
        assertEquals(null, driver.find("signClose"))
        driver.tap("rbMe")
        // Tapping rbMe selects page 2 of mainPager; ViewPager counts pages from zero.
        assertEquals(2, main.findViewById<ViewPager>(R.id.mainPager).currentItem)
        assertEquals("Amy", (driver.find("tvUserName") as TextView).text.toString())
        // IM is logged in as this user
        assertEquals("10001", TIMManager.getInstance().loginUser)
    }

    @Test
    fun dailySignInOnlyOnceADay() {
        Session.login(driver)
        // Presses back until btnSign is on screen, dismissing whatever the login put over it.
        while (driver.find("btnSign") == null) driver.back()
        driver.tap("btnSign")
        driver.wait(1.0)
        // The one-second wait lets the sign-in request answer before the success text is read.
        assertEquals("簽到成功", (driver.find("tv_sign_success") as TextView).text.toString())
        driver.finishAll()
        // the next start the same day does not offer it again
        Session.login(driver)
        assertNull(dialog(SignDialog::class.java))
    }

    @Test
    fun unreadMessagesShowOnTheMessagesTab() {
        val main = Session.login(driver)
        Session.closePopups(driver)
        // deliver puts a text message from 20001 into its C2C conversation; one unread message
        // must show the badge as 1.
        IMServerStandIn.deliver(TIMConversationType.C2C, "20001", "20001", TIMMessage().apply { addElement(TIMTextElem().apply { text = "你好" }) })
        driver.wait(0.5)
        val badge = main.findViewById<TextView>(R.id.vUnReadMsg)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString())
        driver.tap("rbMessage")
        assertEquals("你好", (driver.find("tvConvMessage") as TextView).text.toString())
        driver.tap("tvConvMessage")
        // Tapping the conversation row opens PrivateChatActivity bound to that peer.
        assertEquals("20001", (driver.current as com.galmeto.module.chat.PrivateChatActivity).viewModel.conversationPeer)
    }

    @Test
    fun updateIsCheckedAgainWhenTheNetworkReturns() {
        // With the network off at login no update dialog appears; turning it back on must bring
        // the dialog within a second.
        driver.network(false)
        Session.login(driver)
        assertNull(dialog(UpdateDialogFragment::class.java))
        driver.network(true)
        driver.wait(1.0)
        assertNotNull(dialog(UpdateDialogFragment::class.java))
    }

    @Test
    fun riskChecksEndInTheExitOnlyDialogOnlyWhenSwitchedOn() {
        // The installed package is one the risk check looks for; with the virtualDeviceWhiteList
        // entry off, no exit dialog appears.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(android.content.pm.PackageInfo().apply { packageName = "com.hmct.xposed.one.hand" })
        Session.login(driver)
        Session.closePopups(driver)
        assertNull(driver.find("確定"))
        driver.finishAll()
        // Setting status 1 on the clientConfig entry signed virtualDeviceWhiteList switches the
        // check on for the next login; first throws if no entry has that sign.
        Backend.state.getAsJsonArray("clientConfig").map { it.asJsonObject }
            .first { it.get("sign").asString == "virtualDeviceWhiteList" }.addProperty("status", 1)
        Session.login(driver)
        // first throws when no CommonTipDialog is present, so a missing dialog fails here before
        // assertNotNull runs.
        val tip = (driver.current as MainActivity).supportFragmentManager.fragments
            .first { it is com.galmeto.base.dialog.CommonTipDialog }
        assertNotNull(tip)
    }

    @Test
    fun firstRechargeOfferForANewUserStaysUnpaid() {
        // isNewX true with a sendcoin of 100 is what brings up SpecialGiftBagDialogFragment at
        // this login.
        Backend.user(10001).apply { addProperty("isNewX", true); addProperty("sendcoin", "100") }
        Session.login(driver)
        val bag = dialog(SpecialGiftBagDialogFragment::class.java)
        assertNotNull(bag)
        // buying through Google Play: the billing stand-in leaves it unpaid
        (bag as SpecialGiftBagDialogFragment).requireView().findViewById<View>(R.id.bt_recharge).performClick()
        driver.wait(1.0)
        // No receipt on Backend and no recharged flag on the user means the purchase never reached
        // the back end.
        assertEquals(0, Backend.state.getAsJsonArray("receipts").size())
        assertFalse(Backend.user(10001).has("recharged"))
    }

    @Test
    fun exitDeepLinkLogsOutToLogin() {
        Session.login(driver)
        Session.closePopups(driver)
        // isKickedOffline is set before the exitApp link opens; even tapping Cancel must end at
        // LoginActivity with no saved login.
        IMManager.isKickedOffline = true
        driver.launch(Intent(Intent.ACTION_VIEW, Uri.parse("kisslive://adventure/exitApp")).setClass(RuntimeEnvironment.getApplication(), SchemeHandlerActivity::class.java))
        driver.tap("Cancel")
        assertTrue(driver.waitUntil { driver.current is LoginActivity })
        assertFalse(UserInfoManager.hasLogin())
    }

    @Test
    fun luckyDrawPageShowsForAUserWithTheFlag() {
        Session.login(driver)
        assertNull(dialog(WebViewDailog::class.java))
        driver.finishAll()
        // isluckydraw on the user makes the next login show WebViewDailog loading
        // WebUrlConfig.LUCKY_TOAST, where the first login showed none.
        Backend.user(10001).addProperty("isluckydraw", true)
        Session.login(driver)
        val web = (dialog(WebViewDailog::class.java) as WebViewDailog).requireView().findViewById<WebView>(R.id.dialogWebView)
        assertEquals(WebUrlConfig.LUCKY_TOAST, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun imLogsInAgainWhenTheMainScreenComesBack() {
        Session.login(driver)
        Session.closePopups(driver)
        // After IM is logged out, leaving MainActivity for search and coming back must log 10001
        // in again.
        TIMManager.getInstance().logout(null)
        driver.tap("ivSearch")
        driver.back()
        assertTrue(driver.current is MainActivity)
        assertEquals("10001", TIMManager.getInstance().loginUser)
    }
}
