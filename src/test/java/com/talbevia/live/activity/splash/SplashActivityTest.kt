package com.talbevia.live.activity.splash

import android.view.View
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.talbevia.live.widght.CountDownView
import com.dramevik.chat.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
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

    private fun routedTo() = ShadowToast.getTextOfLatestToast()

    @Test
    fun showsBootImageAndCountdownThenRoutesToLogin() {
        Backend.start()
        val splash = driver.launch(SplashActivity::class.java)
        assertTrue(driver.waitUntil { splash.findViewById<View>(R.id.cdvTime).visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.ivCover).visibility)
        assertTrue(splash.findViewById<CountDownView>(R.id.cdvTime).text.contains("3"))
        driver.wait(3.5)
        assertTrue(splash.isFinishing)
        assertTrue(driver.current is LoginActivity)
    }

    @Test
    fun savedLoginThatAutoLoginAcceptsRoutesToMain() {
        Backend.start()
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 10001; token = "t-10001" })
        UserInfoManager.updateUserInfo(com.galmeto.base.bean.UserInfo().apply { uid = "10001" })
        driver.launch(SplashActivity::class.java)
        assertTrue(driver.waitUntil(8.0) { routedTo() != null })
        assertEquals("There is no route for /main/main", routedTo())
    }

    @Test
    fun movesOnWhenTheBackendIsDown() {
        val splash = driver.launch(SplashActivity::class.java)
        assertTrue(driver.waitUntil(15.0) { splash.isFinishing })
        assertEquals(View.GONE, splash.findViewById<View>(R.id.cdvTime).visibility)
        assertTrue(driver.current is LoginActivity)
    }
}
