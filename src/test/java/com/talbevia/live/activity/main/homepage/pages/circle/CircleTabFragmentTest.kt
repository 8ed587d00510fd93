/*
 * Checks the moments tab: featured videos open SmallVideoActivity with more or fewer entries
 * depending on the user's level, moments can be liked and their authors followed, and the publish
 * popup opens CircleCreateActivity for hosts. circleTab() logs in and taps the tab, by default
 * with the phone 912345678 account.
 */
package com.talbevia.live.activity.main.homepage.pages.circle

import android.widget.TextView
import com.dramevik.chat.R
import com.galmeto.imglist.video.SmallVideoActivity
import com.galmeto.moudule.user.circle.CircleCreateActivity
import com.galmeto.moudule.user.circle.CircleFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talbevia.live.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.start.Backend
import standin.start.MainScreenTest

class CircleTabFragmentTest : MainScreenTest() {
    private fun circleTab(phone: String = "912345678", password: String = "12345678") {
        home(phone, password)
        driver.tap("動態")
        driver.wait(1.0)
    }

    /**
     * Number of videos handed to SmallVideoActivity; the cast throws if another screen is current.
     */
    private fun videosOpened(): Int = (driver.current as SmallVideoActivity).videoList.size

    @Test
    fun featuredVideosOpenAsAListOrOneByOneBelowTheLevel() {
        home()
        featured()
        driver.tap("Daisy")
        assertEquals(2, videosOpened())
        driver.finishAll()
        // below the level the client config asks for, only the tapped video plays
        Backend.user(10001).addProperty("level", 1)
        home()
        featured()
        driver.tap("Daisy")
        assertEquals(1, videosOpened())
    }

    @Test
    fun momentsCanBeLikedAndTheirAuthorsFollowed() {
        circleTab()
        driver.tap("rbCircle")
        // moments that arrive before the user's own info are not shown on a first login: pull to refresh
        val moments = (driver.current as MainActivity).supportFragmentManager.fragments.filterIsInstance<CircleTabFragment>()
            .single().childFragmentManager.fragments.filterIsInstance<CircleFragment>().single()
        moments.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        driver.wait(1.0)
        val post = driver.row("新歌練習中")
        val like = driver.findIn(post, "tvLike") as TextView
        // A like raises the count from 0 to 1 and leaves the view selected.
        assertEquals("0", like.text.toString())
        like.performClick()
        driver.wait(1.0)
        assertEquals("1", like.text.toString())
        assertTrue(like.isSelected)
        (driver.findIn(post, "tvFollow") as TextView).performClick()
        driver.wait(1.0)
        // Following the post's author adds 20002 to 10001's follows.
        assertTrue(Backend.user(10001).getAsJsonArray("follows").any { it.asInt == 20002 })
    }

    @Test
    fun publishPopupOpensTheMomentEditorForHosts() {
        circleTab("987654321", "87654321")
        driver.tap("flPubCircle")
        driver.tap("flPubPhoto")
        assertTrue(driver.current is CircleCreateActivity)
    }
}
