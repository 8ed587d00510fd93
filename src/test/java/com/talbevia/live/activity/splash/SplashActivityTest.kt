/*
 * Checks SplashActivity's three paths: with Backend up it shows the boot image and a countdown
 * from 3 and then routes to login, a saved login goes straight to MainActivity, and with Backend
 * never started it gives up and routes to login with the countdown hidden. Unlike the other screen
 * tests it makes its own AppDriver and starts Backend itself in each test.
 */
package com.talbevia.live.activity.splash

import android.view.View
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.galmeto.biz.login.LoginByPhoneActivity
import com.talbevia.live.widght.CountDownView
import com.dramevik.chat.R
import com.talbevia.live.activity.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.start.AppDriver
import standin.start.Backend

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val driver = AppDriver()

    @After
    fun tearDown() {
        driver.finishAll()
        Backend.stop()
    }

    @Test
    fun showsBootImageAndCountdownThenRoutesToLogin() {
        Backend.start()
        val splash = driver.launch(SplashActivity::class.java)
        assertTrue(driver.waitUntil { splash.findViewById<View>(R.id.cdvTime).visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.ivCover).visibility)
        assertTrue(splash.findViewById<CountDownView>(R.id.cdvTime).text.contains("3"))
        // 3.5 seconds covers the three-second countdown with half a second to spare.
        driver.wait(3.5)
        assertTrue(splash.isFinishing)
        assertTrue(driver.current is LoginActivity)
    }

    @Test
    fun aSavedLoginGoesStraightToMain() {
        Backend.start()
        // log in once; the main screen stores the user
        driver.launch(LoginByPhoneActivity::class.java)
        driver.type("etUserId", "912345678")
        driver.type("etPassWord", "12345678")
        driver.tap("btn_login")
        // Waits for the stored user as well, since the next start can only skip login once it has
        // been saved.
        assertTrue(driver.waitUntil { driver.current is MainActivity && UserInfoManager.getUserInfo() != null })
        driver.finishAll()
        // the next start
        driver.launch(SplashActivity::class.java)
        assertTrue(driver.waitUntil(8.0) { driver.current is MainActivity })
    }

    @Test
    fun movesOnWhenTheBackendIsDown() {
        val splash = driver.launch(SplashActivity::class.java)
        // Backend.start is never called here, so requests fail; the splash gets up to 15 seconds
        // to give up.
        assertTrue(driver.waitUntil(15.0) { splash.isFinishing })
        assertEquals(View.GONE, splash.findViewById<View>(R.id.cdvTime).visibility)
        assertTrue(driver.current is LoginActivity)
    }
}
