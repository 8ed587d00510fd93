/*
 * Opens screens and pages directly, by ARouter path or by hosting a fragment in a bare
 * FragmentActivity, and checks each one renders Backend data and reacts to taps. route() navigates
 * from whatever activity is current, then lets pending work settle. host() launches a new host
 * activity on every call, so pages hosted one after another stack up rather than replace each
 * other.
 */
package com.talbevia.live.activity.main

import android.content.Intent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.web.WebActivity
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.FollowHomePageFragment
import com.talbevia.live.activity.main.homepage.pages.MakeFriendsFragment
import com.talbevia.live.activity.main.homepage.pages.NearbyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import standin.start.Backend
import standin.start.MainScreenTest

/** The screens nothing in the live program opens, started by their routes or hosted as pages. */
class UnreachedScreensTest : MainScreenTest() {
    private fun route(path: String) {
        ARouter.getInstance().build(path).navigation(driver.current)
        // Settling and then waiting a second lets the routed screen start and its requests answer
        // before the test looks.
        driver.settle()
        driver.wait(1.0)
    }

    private fun host(page: Fragment) {
        val activity = driver.launch(FragmentActivity::class.java) as FragmentActivity
        // commitNow adds the page synchronously, so it is attached to the content view before the
        // wait.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        driver.wait(1.0)
    }

    @Test
    fun activitiesOpenTheirPages() {
        home()
        route("/main/ActiveActivity")
        driver.tap("週年慶")
        assertTrue(driver.current is WebActivity)
    }

    @Test
    fun giftHistoryShowsSentAndReceivedGifts() {
        // Signs in with this phone and password instead of the default account, so the history is
        // that account's.
        home("987654321", "87654321")
        route("/main/histroy")
        assertNotNull(driver.find("送給 Amy 棒棒糖 x3"))
        driver.tap("收到的禮物")
        driver.wait(1.0)
        assertNotNull(driver.find("Gary 送你 跑車 x1"))
    }

    @Test
    fun coverScreenShowsTheRoomCoverUntilTapped() {
        val room = LiveModel().apply { cover = "http://127.0.0.1:18080/static/cover_blue.png" }
        // LiveModel is cast to Parcelable to pick the Parcelable putExtra overload.
        val screen = driver.launch(Intent(RuntimeEnvironment.getApplication(), ImgEmptyActivity::class.java).putExtra("liveModel", room as android.os.Parcelable))
        val image = screen.findViewById<ImageView>(R.id.imageView11)
        // The screen copies the room's cover URL into the image's transitionName, which is what
        // the test compares.
        assertEquals(room.cover, image.transitionName)
        driver.tap("imageView11")
        assertTrue(screen.isFinishing || screen.isDestroyed)
    }

    @Test
    fun homePagesListTheirAnchors() {
        home("987654321", "87654321")
        host(FollowHomePageFragment())
        // the follows that are live, then the anchors to follow
        assertNotNull(driver.find("Chloe"))
        driver.findIn(driver.row("Daisy"), "tvFollow")!!.performClick()
        driver.wait(1.0)
        // Following Daisy's row adds 20003 to 20001's follows, 20001 being the account this phone
        // signs into.
        assertTrue(Backend.user(20001).getAsJsonArray("follows").any { it.asInt == 20003 })
        host(MakeFriendsFragment())
        assertNotNull(driver.find("Gina"))
        host(NearbyFragment())
        // On NearbyFragment the living tag in Chloe's row opens her room as a viewer; after back,
        // the Amy row must offer the personal letter button.
        driver.findIn(driver.row("Chloe"), "tv_nearby_isliving")!!.performClick()
        driver.wait(1.0)
        assertTrue(driver.current is ViewerLiveRoomActivity)
        driver.back()
        assertNotNull(driver.findIn(driver.row("Amy"), "tv_nearby_personalletter"))
    }
}
