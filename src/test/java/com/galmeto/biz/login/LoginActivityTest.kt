/*
 * Runs the login screen against a local backend. It covers the first-run agreement and its pages,
 * declining the agreement, each third-party login, a failing sign-in, the web route to the
 * agreement and the update offer. Teardown signs out before closing screens and stopping the
 * backend.
 */
package com.galmeto.biz.login

import android.webkit.WebView
import com.dramevik.chat.R
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.web.WebActivity
import com.galmeto.bzupdate.dialog.UpdateDialogFragment
import com.talbevia.live.activity.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.start.AppDriver
import standin.start.Backend
import standin.start.Session
import standin.start.SignIns

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val driver = AppDriver()

    @Before
    fun setUp() = Backend.start()

    @After
    fun tearDown() {
        // Signing out comes first, so no test's login carries into the next test.
        SignIns.signOutAll()
        driver.finishAll()
        Backend.stop()
    }

    private fun loginScreen() = Session.loginScreen(driver)

    /** Logged in: the login is stored and the app goes on to the main screen. */
    private fun assertLoggedIn(uid: Int? = null) {
        assertTrue(driver.waitUntil { UserInfoManager.hasLogin() })
        // The user id is compared only when a caller passes one. Both checks wait, so a login that
        // completes a little later still passes.
        uid?.let { assertEquals(it, UserInfoManager.getUserId()) }
        assertTrue(driver.waitUntil { driver.current is MainActivity })
    }

    @Test
    fun firstRunAsksForTheAgreementWhoseTextsOpenFromIt() {
        loginScreen()
        assertTrue(driver.find("btnConfirm") != null)
        driver.tap("用戶協議")
        assertTrue(driver.current is UserAgreementActivity)
        driver.back()
        driver.tap("隱私政策")
        assertTrue(driver.current is UserPrivateActivity)
        driver.back()
        driver.tap("btnConfirm")
        // accepted once: the next start does not ask again
        driver.finishAll()
        loginScreen()
        assertEquals(null, driver.find("btnConfirm"))
    }

    @Test
    fun decliningTheAgreementKeepsTheLoginClosed() {
        loginScreen()
        driver.tap("btnCancel")
        driver.tap("btnConfirm") // the tip's confirm
        // With the agreement still unaccepted, the phone button does not leave LoginActivity, and
        // the agreement is asked for again.
        driver.tap("btnPhone")
        assertTrue(driver.current is LoginActivity)
        assertTrue(driver.find("btnConfirm") != null)
    }

    @Test
    fun thirdPartyLoginsReachTheBackend() {
        // Unlike the failing case below, sign-in is set up first, and every button is then
        // expected to end logged in.
        SignIns.signInAll()
        for (button in listOf("cl_google", "cl_facebook", "loginLine", "loginWeChat")) {
            // Each round starts logged out with no toast, so a pass proves that button's own
            // login.
            UserInfoManager.onLogout()
            ShadowToast.reset()
            loginScreen()
            // The agreement shows only until it has been accepted once, so later rounds skip this
            // tap.
            if (driver.find("btnConfirm") != null) driver.tap("btnConfirm")
            driver.tap(button)
            assertLoggedIn()
            driver.finishAll()
        }
    }

    @Test
    fun unreachableSignInShowsTheFailure() {
        loginScreen().also { driver.tap("btnConfirm") }
        driver.tap("cl_google")
        // Without the sign-in set-up, the tap ends in a failure toast and no login is stored.
        assertEquals("Google 登入失敗", ShadowToast.getTextOfLatestToast())
        assertFalse(UserInfoManager.hasLogin())
    }

    @Test
    fun webRouteOpensTheGivenPage() {
        loginScreen().also { driver.tap("btnConfirm") }
        driver.tap("tvUserAgreement")
        val web = driver.current as WebActivity
        assertEquals("用戶協議", web.title)
        assertEquals("https://h5.liveapp.example/useragreement", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun versionCheckOffersTheUpdate() {
        // Launched directly instead of through Session, so the version check's update dialog shows
        // on a plain start.
        driver.launch(LoginActivity::class.java)
        val update = { (driver.current as LoginActivity).supportFragmentManager.fragments.firstOrNull { it is UpdateDialogFragment } }
        // The dialog arrives after the version reply, hence the wait before its title is read.
        assertTrue(driver.waitUntil { update() != null })
        assertEquals("發現新版本", update()!!.requireView().findViewById<android.widget.TextView>(R.id.tv_update_title).text.toString())
    }
}
