/*
 * Checks the settings screen for uid 10001: the cache size and clearing it, the version check,
 * network diagnostics, and logout. The settings helper logs in and opens the screen from the Me
 * tab. The logout test goes on to a cold start through the splash activity, showing that no saved
 * login remains.
 */
package com.galmeto.moudule.user.setting

import android.widget.TextView
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.quararen.ut.constans.FileConstants
import com.talbevia.live.activity.splash.SplashActivity
import com.tencent.imsdk.TIMManager
import com.tortenex.woodpeckerlib.WoodPeckerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.start.MainScreenTest
import java.io.File

class SettingTest : MainScreenTest() {
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    private fun settings() {
        home()
        driver.tap("rbMe")
        driver.tap("clSetting")
        assertTrue(driver.current is SettingActivity)
    }

    @Test
    fun cacheVersionAndDiagnostics() {
        // Writes 3 × 1024 = 3072 bytes into the cache directory before the screen opens, so the
        // size reads 3KB.
        val cached = File(FileConstants.CACHE_DIR, "img.bin").apply { writeBytes(ByteArray(3 * 1024)) }
        settings()
        assertEquals("3KB", text("tvCacheSize"))
        driver.tap("flClearData")
        // Clearing deletes the file and resets the shown size to 0KB.
        assertFalse(cached.exists())
        assertEquals("0KB", text("tvCacheSize"))
        // this app (id 5) shows its agreements at login only
        assertEquals(null, driver.find("flPrivacyAgreement"))
        driver.tap("flCheckVerSion")
        driver.wait(1.0)
        // the back end offers 2.1.0
        assertTrue(driver.find("bt_update") != null)
        // finishAll and a fresh settings close whatever the version check opened before the
        // diagnostics run.
        driver.finishAll()
        settings()
        driver.tap("flNetworkCheck")
        assertTrue(driver.current is WoodPeckerActivity)
        // The diagnostics run asynchronously, so the screen text is polled until the completion
        // message (檢測完成) appears, and only then is the HTTP line checked.
        assertTrue(driver.waitUntil { driver.screen().contains("檢測完成") })
        assertTrue(driver.screen().contains("HTTP 請求：正常 HTTP 200"))
    }

    @Test
    fun logoutClearsTheSavedLoginAndIM() {
        settings()
        assertEquals("10001", TIMManager.getInstance().loginUser)
        driver.tap("llLoginOut")
        assertTrue(driver.waitUntil { driver.current is LoginActivity })
        // Logout leaves the IM SDK's login user empty and the cached login model null.
        assertEquals("", TIMManager.getInstance().loginUser)
        assertEquals(null, UserInfoManager.getLoginModel())
        driver.finishAll()
        driver.launch(SplashActivity::class.java)
        // With nothing saved, a start from the splash ends at login; the test waits up to 8
        // seconds for the hand-over.
        assertTrue(driver.waitUntil(8.0) { driver.current is LoginActivity })
    }
}
