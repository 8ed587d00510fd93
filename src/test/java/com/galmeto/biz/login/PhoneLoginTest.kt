/*
 * Drives the phone login screens, reached by route path, against a local backend. It covers
 * password login, a refused password, the login button's enabling rule, SMS-code login with a
 * picked area code, a refused code and a password reset by SMS code.
 */
package com.galmeto.biz.login

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.dramevik.chat.R
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.setting.ModifyPwdByPhoneActivity
import com.talbevia.live.activity.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.start.AppDriver
import standin.start.Backend

@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {
    private val driver = AppDriver()

    @Before
    fun setUp() {
        Backend.start()
        // Logged out before each test, so hasLogin reflects only that test's own login.
        UserInfoManager.onLogout()
    }

    @After
    fun tearDown() {
        driver.finishAll()
        Backend.stop()
    }

    private fun open(path: String) {
        // Screens are opened by route path from the application context rather than by class.
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication())
        driver.settle()
    }

    private fun loginWithPassword(phone: String, password: String) {
        open("/login/loginbyphone")
        driver.type("etUserId", phone)
        driver.type("etPassWord", password)
        driver.tap("btn_login")
        // A fixed wait follows the tap so the login reply can arrive before the checks run.
        driver.wait(1.0)
    }

    @Test
    fun passwordLoginOpensMainAndIsStored() {
        loginWithPassword("912345678", "12345678")
        assertTrue(UserInfoManager.hasLogin())
        // This phone number and password belong to user 10001 on the backend.
        assertEquals(10001, UserInfoManager.getUserId())
        assertTrue(driver.current is MainActivity)
    }

    @Test
    fun wrongPasswordShowsTheServersRefusal() {
        loginWithPassword("912345678", "00000000")
        assertEquals("登入失敗：帳號或密碼錯誤", ShadowToast.getTextOfLatestToast())
        assertFalse(UserInfoManager.hasLogin())
        // After a refusal, the button is enabled again for a retry.
        assertTrue(driver.find("btn_login")!!.isEnabled)
    }

    @Test
    fun shortOrEmptyFieldsKeepLoginDisabled() {
        open("/login/loginbyphone")
        assertFalse(driver.find("btn_login")!!.isEnabled)
        driver.type("etUserId", "912345678")
        // A seven-character password keeps the button off and an eight-character one turns it on,
        // so the minimum length is eight.
        driver.type("etPassWord", "1234567")
        assertFalse(driver.find("btn_login")!!.isEnabled)
        driver.type("etPassWord", "12345678")
        assertTrue(driver.find("btn_login")!!.isEnabled)
    }

    @Test
    fun smsCodeLoginWithAPickedAreaCodeRegistersTheNumber() {
        open("/login/loginbyverification")
        driver.tap("tv_choose_areacode")
        driver.tap("香港")
        // Picking 香港 changes the shown area code to +852.
        assertEquals("+852", (driver.find("tv_choose_areacode") as TextView).text.toString())
        driver.type("et_login_phonenum", "955555555")
        driver.tap("bt_login_sendverification")
        driver.wait(1.0)
        // The code is read from the backend instead of from an SMS.
        driver.type("et_login_verification", Backend.lastSmsCode())
        driver.tap("bt_login_vertification")
        driver.wait(1.0)
        assertTrue(UserInfoManager.hasLogin())
        // A new number gets a new user id above 20001.
        assertTrue(UserInfoManager.getUserId() > 20001)
    }

    @Test
    fun wrongSmsCodeIsRefused() {
        open("/login/loginbyverification")
        driver.type("et_login_phonenum", "912345678")
        driver.tap("bt_login_sendverification")
        driver.wait(1.0)
        // Picks whichever of 0000 and 1111 differs from the real code, so the entry is always
        // wrong.
        val wrong = if (Backend.lastSmsCode() == "0000") "1111" else "0000"
        driver.type("et_login_verification", wrong)
        driver.tap("bt_login_vertification")
        driver.wait(1.0)
        assertEquals("登入失敗：驗證碼錯誤", ShadowToast.getTextOfLatestToast())
        assertFalse(UserInfoManager.hasLogin())
    }

    @Test
    fun forgottenPasswordIsResetBySmsCode() {
        open("/login/loginbyphone")
        driver.tap("btn_forgetPwd")
        assertTrue(driver.current is ModifyPwdByPhoneActivity)
        driver.type("etPhoneNumber", "912345678")
        driver.tap("tvStrCode")
        driver.wait(1.0)
        driver.type("etCode", Backend.lastSmsCode())
        driver.type("etPassWord", "newpass99")
        driver.tap("btnOk")
        driver.wait(1.0)
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // Screens are closed before logging in again with the new password, which proves the reset
        // took effect.
        driver.finishAll()
        loginWithPassword("912345678", "newpass99")
        assertTrue(UserInfoManager.hasLogin())
    }
}
