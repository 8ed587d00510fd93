/*
 * Runs account flows for uid 10001, or for a new Google account, through the Me tab and the
 * settings: sending feedback, changing the password, and binding or unbinding a phone. Each test
 * types into fields by id with driver.type and taps submit. It then compares the Backend record,
 * or the feedback and users arrays in Backend.state, so the screen's checks and the server's
 * effect are tested together. The SMS code is read back with Backend.lastSmsCode after the send
 * request has had a second to arrive.
 */
package com.galmeto.moudule.user.setting

import android.view.View
import android.widget.TextView
import com.galmeto.biz.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.MainScreenTest
import standin.start.Session

/** Feedback, password and phone, from the Me tab and the settings. */
class AccountTest : MainScreenTest() {
    /**
     * The cast means an absent id fails the test at once.
     */
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /**
     * Assumes the main screen is already shown, so home or a session setup must run first.
     */
    private fun settingsEntry(entry: String) {
        driver.tap("rbMe")
        driver.tap("clSetting")
        driver.tap(entry)
    }

    @Test
    fun feedbackNeedsBothFields() {
        home()
        settingsEntry("flFeelBack")
        assertTrue(driver.current is FeedBackActivity)
        driver.type("etFeedBackContent", "直播卡頓")
        // With only the content filled, submit stays disabled until a contact is typed as well.
        assertFalse(driver.find("btnOk")!!.isEnabled)
        driver.type("etLinkWay", "amy@example.com")
        driver.tap("btnOk")
        // The thank-you toast comes after the request, so it is polled for.
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "感謝你的回饋" })
        assertEquals("直播卡頓", Backend.state.getAsJsonArray("feedback")[0].asJsonObject.get("content").asString)
    }

    /**
     * New and confirmation values always match here, so only the old password decides whether the
     * change goes through.
     */
    private fun changePassword(old: String) {
        driver.type("etCurrentPwd", old)
        driver.type("etNewPassword", "newpass99")
        driver.type("etConfirmPassword", "newpass99")
        driver.tap("btnOk")
        driver.tap("btnConfirm")
        driver.wait(1.0)
    }

    @Test
    fun passwordChangeChecksTheOldOneThenLogsOut() {
        home()
        driver.tap("rbMe")
        driver.tap("clModifyPwd")
        assertTrue(driver.current is ModifyOriginalPwdActivity)
        // leaving the old-password field checks it with the back end
        driver.find("etCurrentPwd")!!.requestFocus()
        driver.type("etCurrentPwd", "wrong-one")
        driver.find("etNewPassword")!!.requestFocus()
        assertTrue(driver.waitUntil { driver.find("tvStatus")?.visibility == View.VISIBLE })
        // Once the check returns, the status line reports a wrong password (密碼錯誤).
        assertEquals("密碼錯誤", text("tvStatus"))
        changePassword("wrong-one")
        // A wrong old password keeps the screen open and the stored password unchanged.
        assertTrue(driver.current is ModifyOriginalPwdActivity)
        assertEquals("12345678", Backend.user(10001).get("password").asString)
        changePassword("12345678")
        // A successful change logs the user out to the login screen.
        assertTrue(driver.waitUntil { driver.current is LoginActivity })
        assertEquals("newpass99", Backend.user(10001).get("password").asString)
    }

    @Test
    fun unbindingTakesTheCodeSentToThePhone() {
        home()
        settingsEntry("flBindPhone")
        assertTrue(driver.current is PhoneBindActivity)
        driver.tap("btnUnBind")
        driver.type("etPhone", "912345678")
        driver.tap("tvCode")
        driver.wait(1.0)
        val code = Backend.lastSmsCode()
        // Types a code other than the sent one, 1111 when the sent code is 0000 and 0000
        // otherwise, so this attempt always fails.
        driver.type("etCode", if (code == "0000") "1111" else "0000")
        driver.tap("btnOk")
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "驗證碼錯誤" })
        // The failed attempt leaves the phone on the record.
        assertTrue(Backend.user(10001).has("phone"))
        driver.type("etCode", code)
        driver.tap("btnOk")
        // The right code removes the phone key from the user record.
        assertTrue(driver.waitUntil { !Backend.user(10001).has("phone") })
    }

    @Test
    fun bindingWithAPickedAreaCode() {
        // a new account from a Google sign-in has no phone
        Session.newGoogleAccount(driver)
        settingsEntry("flBindPhone")
        // An account with no phone is shown the bind layout.
        assertEquals(View.VISIBLE, driver.find("layoutBind")!!.visibility)
        driver.tap("tv_choose_areacode")
        // Choosing Hong Kong (香港) sets the area code, which the back end stores as 852.
        driver.tap("香港")
        driver.type("etPhone", "955555555")
        driver.tap("tvCode")
        driver.wait(1.0)
        driver.type("etCode", Backend.lastSmsCode())
        driver.tap("btnOk")
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "绑定成功" })
        // The new account is found by its phone, since the test does not know its uid; has is
        // checked first because a user without a phone lacks the key.
        val user = Backend.state.getAsJsonArray("users").map { it.asJsonObject }.first { it.has("phone") && it.get("phone").asString == "955555555" }
        assertEquals("852", user.get("area_code").asString)
    }
}
