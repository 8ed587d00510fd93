/*
 * Covers the noble-rank screen for the second account and the family join form for uid 10001. The
 * rank screen is reached through PRouter with the int extra type 5, and the family screen through
 * an explicit Intent. Results are read from the screens' text, from the toasts, and from the
 * applies array in Backend.state.
 */
package com.galmeto.moudule.user.vip

import android.content.Intent
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.web.WebActivity
import com.galmeto.moudule.user.family.MyFamilyActivity
import com.quararen.prouter.PRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.MainScreenTest

/** Screens started by their routes (no menu opens them). */
class VipNobleAndFamilyTest : MainScreenTest() {
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    @Test
    fun nobleRanksOpenAtTheUsersOwnAndSellOnTheWeb() {
        home("987654321", "87654321")
        PRouter.navigate(driver.current, ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type", 5))
        // Waits for both the activity and its honor name, since the pages fill after a request.
        assertTrue(driver.waitUntil { driver.current is VipNobleActivity && driver.find("tvHonorName") != null })
        // Bella is VIP 3: her rank's page comes first, its name cut to its last two characters in the tab
        assertEquals("尊貴伯爵", text("tvHonorName"))
        // The user's own rank reads as owned (已擁有), and its tab carries the shortened name.
        assertEquals("已擁有", text("tvHonorState"))
        assertTrue(driver.find("伯爵") != null)
        driver.tap("公爵")
        // Another rank's page reads not yet opened (尚未開通), and its open button leads to a web
        // page.
        assertEquals("尚未開通", text("tvHonorState"))
        driver.tap("btOpenMember")
        assertTrue(driver.current is WebActivity)
    }

    @Test
    fun familyIsJoinedByItsCodeOnly() {
        home()
        driver.launch(Intent(RuntimeEnvironment.getApplication(), MyFamilyActivity::class.java))
        // Join stays disabled until a code is typed.
        assertFalse(driver.find("btOK")!!.isEnabled)
        driver.type("etJoinCode", "999")
        driver.tap("btOK")
        // An unknown code gets a wrong-family-code toast; 501 is accepted and recorded as an
        // application from uid 10001 awaiting the family's review.
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "家族碼錯誤" })
        driver.type("etJoinCode", "501")
        driver.tap("btOK")
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "申請已送出，請等待家族審核" })
        assertTrue(Backend.state.getAsJsonArray("applies").any { it.asJsonObject.get("uid").asInt == 10001 })
    }
}
