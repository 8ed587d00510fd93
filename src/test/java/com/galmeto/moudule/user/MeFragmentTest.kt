/*
 * Drives the Me tab through the shared driver from MainScreenTest. Each test starts at the main
 * screen with home(), which with no arguments shows the account whose ID text reads ID:10001, or
 * with two strings logs in as another account. The tests then tap views by their id names. They
 * check the rendered text, the foreground activity, and the user record held by Backend. The tests
 * are independent: each one starts again from home(), and the do-not-disturb test calls finishAll
 * before logging in again so the Me tab is rebuilt for the second account.
 */
package com.galmeto.moudule.user

import android.view.View
import android.widget.TextView
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.web.WebActivity
import com.galmeto.moudule.user.fansrank.MyFansRankActivity
import com.galmeto.moudule.user.lists.UserLevelActivity
import com.galmeto.moudule.user.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.start.Backend
import standin.start.MainScreenTest
import standin.start.Session

class MeFragmentTest : MainScreenTest() {
    /**
     * The cast means an absent id fails the test at once instead of yielding empty text.
     */
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    @Test
    fun summaryAndEntries() {
        home()
        driver.tap("rbMe")
        // The wait lets the profile request fill the summary before its text is read.
        driver.wait(1.0)
        assertEquals("Amy", text("tvUserName"))
        assertEquals("ID:10001", text("tvUserID"))
        assertEquals("2", text("tvFollowNumber"))
        driver.tap("clMyLevel")
        assertTrue(driver.current is UserLevelActivity)
        // Each back returns to the main screen, so the next tap finds the Me tab's views again.
        driver.back()
        driver.tap("clSetting")
        assertTrue(driver.current is SettingActivity)
        driver.back()
        // a common user's wallet is a web page
        driver.tap("ivWallet")
        assertTrue(driver.current is WebActivity)
        driver.back()
        driver.tap("clFansRank")
        assertTrue(driver.current is MyFansRankActivity)
    }

    @Test
    fun doNotDisturbIsSavedOnTheServerAndHiddenFromHosts() {
        home()
        driver.tap("rbMe")
        driver.tap("switcher")
        driver.wait(1.0)
        // Both the server record and the cached login model are checked, so the switch has to
        // update both after its request.
        assertEquals(1, Backend.user(10001).get("is_disturbance").asInt)
        assertEquals(1, UserInfoManager.getLoginModel()!!.is_disturbance)
        driver.finishAll()
        home("987654321", "87654321")
        driver.tap("rbMe")
        // For the second account the switch is not in the view tree at all, so find returns null.
        assertEquals(null, driver.find("switcher"))
    }

    @Test
    fun bindPhoneTipShowsUntilDismissed() {
        // a new account from a Google sign-in has no phone
        Session.newGoogleAccount(driver)
        driver.tap("rbMe")
        driver.wait(1.0)
        // Keeps a reference to the tip, looked up by its generated resource id, so its visibility
        // can still be read after the dialog closes.
        val tip = driver.current!!.findViewById<View>(com.dramevik.chat.R.id.clTipBind)
        assertEquals(View.VISIBLE, tip.visibility)
        driver.tap("ivBIndClose")
        // Closing the tip asks for confirmation, and only after btnConfirm does it become GONE.
        driver.tap("btnConfirm")
        assertEquals(View.GONE, tip.visibility)
    }
}
