/*
 * Checks RankListActivity opened from the home screen's ivRanking: each period and list tab shows
 * its own ranking, and the rich list's hide switch only works for a high VIP. page(index) picks
 * the RankListFragment at that position among the activity's fragments; index 1 is the one whose
 * header hide listener is driven here.
 */
package com.talbevia.live.activity.ranklist

import android.widget.TextView
import com.talbevia.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.MainScreenTest

class RankListActivityTest : MainScreenTest() {
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    private fun page(index: Int) = (driver.current as RankListActivity).supportFragmentManager.fragments
        .filterIsInstance<RankListFragment>()[index]

    @Test
    fun periodsAndListsShowTheirOwnRanking() {
        home()
        driver.tap("ivRanking")
        assertEquals("Eva", text("tvTopOneName"))
        assertNull(driver.find("Daisy"))
        // the week counts older gifts too
        driver.tap("rbWeek")
        driver.wait(1.0)
        assertEquals("Chloe", text("tvTopThreeName"))
        assertEquals("Daisy", text("tvName"))
        // the rich list ranks the senders
        driver.tap("富豪榜")
        driver.wait(1.0)
        // Only requires the rich list's leader to differ from the anchors that lead the other
        // list.
        assertFalse(text("tvTopOneName") in listOf("Eva", "Bella"))
    }

    @Test
    fun onlyVipSixMayHideFromTheRichList() {
        home()
        driver.tap("ivRanking")
        // hideRankChange returns false for 10001 and toasts the member-privilege text instead of
        // hiding.
        assertFalse(page(1).header.getHideRankListener()!!.hideRankChange(true))
        assertEquals(driver.current!!.getString(R.string.string_member_privilege_info), ShadowToast.getTextOfLatestToast())
        driver.finishAll()
        // Helen (VIP 7) is hidden; she shows herself again
        Backend.user(10003).apply { addProperty("phone", "933333333"); addProperty("password", "12345678") }
        home("933333333")
        driver.tap("ivRanking")
        driver.tap("富豪榜")
        assertNull(driver.find("Helen"))
        assertTrue(page(1).header.getHideRankListener()!!.hideRankChange(false))
        driver.wait(1.0)
        assertNotNull(driver.find("Helen"))
    }
}
