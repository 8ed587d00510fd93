/*
 * Tests profiles, the moments feed, paid photos and videos and the private chat's topic wheel,
 * driving the app through the inherited driver and checking Backend's JSON. The helpers build on
 * one another: feed logs in and opens the moments tab's second page, feedList digs the
 * CircleFragment's list out of nested fragment managers, post scrolls that list to an author's
 * row, chloesProfile opens user 20002's profile from that row's avatar, and topicWheel continues
 * into a private chat. Tests that publish as one user and check as another call finishAll in
 * between, so the second login starts on a fresh activity stack.
 */
package standin.chatapp

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dramevik.chat.pages.mian.TabMenuActivity
import com.dramevik.chat.pages.splash.ChatStartActivity
import com.dramevik.chat.pages.im.PrivateChatActivity
import com.dramevik.chat.pages.user.FansOrFollowListActivity
import com.dramevik.chat.pages.user.VideoListActivity
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity
import com.dramevik.chat.pages.user.circle.CircleAdapter
import com.dramevik.chat.pages.user.circle.CircleCreateActivity
import com.dramevik.chat.pages.user.circle.CircleFragment
import com.fenrinor.player.video.LifecycleVideoView
import com.galmeto.imglist.img.PhotoListActivity
import com.quararen.peiliao.report.ReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.start.Backend
import java.io.File

/** The chat program's profiles, moments and paid photos, from its tabs. */
class ProfileTest : ChatAppTest() {

    /**
     * The helper gives an empty list when the user has no such key, so `in` checks work before the
     * first follow exists.
     */
    private fun ints(uid: Int, key: String) = Backend.user(uid).getAsJsonArray(key)?.map { it.asInt } ?: emptyList()

    /** uid at the moments tab's feed. */
    private fun feed(uid: Int) {
        // This launches the start screen rather than the tabs and waits up to 15 s, longer than
        // the default 10 s, for it to move on to the tabs screen.
        savedLogin(uid)
        driver.launch(ChatStartActivity::class.java)
        assertTrue(driver.waitUntil(15.0) { driver.current is TabMenuActivity })
        // After the tab tap, page 1 of vp is set directly; that is the page whose CircleFragment
        // feedList looks for.
        driver.tap("tvTabMoments")
        (driver.find("vp") as ViewPager).currentItem = 1
    }

    /** The moments feed's list. */
    private fun feedList(): RecyclerView = (driver.current as TabMenuActivity).supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<CircleFragment>().single()
        .requireView().findViewById(com.dramevik.chat.R.id.recycler_view)

    /** The feed's row of author's newest post. */
    private fun post(author: String): View {
        val list = feedList()
        // posts is the adapter's own data list, so the wait below also sees rows that a later load
        // adds.
        val posts = (list.adapter as CircleAdapter).data
        assertTrue(driver.waitUntil { posts.any { it.nickname == author } })
        // The first row with that nickname is taken, so the feed is expected to list each author's
        // newest post first.
        val i = posts.indexOfFirst { it.nickname == author }
        // The list is scrolled, then settled, so the RecyclerView binds a holder at i.
        // findViewHolderForAdapterPosition gives null for unbound rows, and the `!!` would then
        // throw.
        list.scrollToPosition(i)
        driver.settle()
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Amy opens Chloe's profile from her post's avatar. */
    private fun chloesProfile() {
        feed(10001)
        // Signed in as 10001, the test opens the profile from the post's avatar; the follow and
        // report checks show this profile is uid 20002.
        driver.findIn(post("Chloe"), "ivAvatar")!!.performClick()
        // The wait needs the profile screen and a text from its loaded data, so later taps find
        // filled views.
        assertTrue(driver.waitUntil { driver.current is AnchorInfoActivity && driver.find("“一起唱歌吧”") != null })
    }

    private fun tapRow(list: String, position: Int) {
        (driver.find(list) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // settle applies any activity the row click started, so callers can check driver.current
        // at once.
        driver.settle()
    }

    @Test
    fun aProfileFollowsListsItsFansAndReports() {
        chloesProfile()
        driver.tap("clFollow")
        // Following shows up as 20002 in 10001's follows array in Backend.
        assertTrue(driver.waitUntil { 20002 in ints(10001, "follows") })
        driver.tap("tvFollowAndFans")
        assertTrue(driver.current is FansOrFollowListActivity)
        assertTrue(driver.waitUntil { driver.find("Amy") != null })
        driver.back()
        driver.tap("ivFunMenu")
        driver.tap("rlReportUser")
        // reportUserId shows the report screen received the profile's uid through its launch.
        assertEquals("20002", (driver.current as ReportActivity).reportUserId)
    }

    @Test
    fun aPaidPhotoUnlocksWithCoins() {
        chloesProfile()
        // Position 1, the second photo, must be a locked one, because the next check needs
        // btn_unlocked to be shown.
        tapRow("recyAnchorPhoto", 1)
        assertTrue(driver.current is PhotoListActivity)
        assertEquals(View.VISIBLE, driver.find("btn_unlocked")!!.visibility)
        driver.tap("btn_unlocked")
        // In this unlock flow, tapping btn_cancel is what lets the purchase go on, as the balance
        // wait below shows.
        driver.tap("btn_cancel")
        assertTrue(driver.waitUntil { Backend.user(10001).get("coin").asInt == 1170 })
        // find returns only shown views, so null means the unlock button is gone after paying.
        assertNull(driver.find("btn_unlocked"))
    }

    @Test
    fun aPhotoStaysLockedWhenCoinsAreShort() {
        // 10 coins are set in Backend before login, too few for the photo, so the balance must not
        // change.
        Backend.user(10001).addProperty("coin", 10)
        chloesProfile()
        tapRow("recyAnchorPhoto", 1)
        driver.tap("btn_unlocked")
        driver.tap("btn_cancel")
        // There is no change to wait for, so a fixed second passes before checking the balance is
        // still 10.
        driver.wait(1.0)
        assertEquals(10, Backend.user(10001).get("coin").asInt)
        driver.back()
        // After backing out of the photo screen and returning, the lock still shows because
        // nothing was bought.
        assertEquals(View.VISIBLE, driver.find("btn_unlocked")!!.visibility)
    }

    @Test
    fun aPaidPictureMomentStaysLockedForOthers() {
        feed(20001)
        driver.tap("ivCircleCreate")
        driver.tap("llImgPay")
        assertTrue(driver.current is CircleCreateActivity)
        // The pick is a copy in a temporary file, so the app never works on the fixture file
        // itself. Overwrite is true because createTempFile has already made the target, and copyTo
        // would refuse an existing file otherwise.
        driver.picked = File.createTempFile("moment", ".png").also {
            File("stubs/standin/backend/static/cover_pink.png").copyTo(it, true)
        }
        // Tapping row 0 starts the pick that the driver answers with picked.
        tapRow("mediaRecycler", 0)
        driver.type("etPrice", "30")
        driver.tap("ivCircleCreate")
        assertTrue(driver.waitUntil { driver.current !is CircleCreateActivity })
        // The last entry of Backend's moments array is the one just published.
        val moment = Backend.state.getAsJsonArray("moments").map { it.asJsonObject }.last()
        assertEquals(30, moment.get("pay_amount").asInt)
        driver.finishAll()
        // Signed in as 10001, the test finds 20001's post by its nickname; a shown ivTag marks the
        // moment as locked for others.
        feed(10001)
        assertEquals(View.VISIBLE, driver.findIn(post("Bella"), "ivTag")!!.visibility)
    }

    @Test
    fun aFreePictureMomentIsPublishedForAll() {
        feed(20001)
        driver.tap("ivCircleCreate")
        driver.tap("llImgFree")
        driver.picked = File.createTempFile("moment", ".png").also {
            File("stubs/standin/backend/static/cover_pink.png").copyTo(it, true)
        }
        tapRow("mediaRecycler", 0)
        driver.tap("ivCircleCreate")
        assertTrue(driver.waitUntil { driver.current !is CircleCreateActivity })
        val moment = Backend.state.getAsJsonArray("moments").map { it.asJsonObject }.last()
        // A free moment may carry no pay_amount, and `?: 0` treats that as 0. The pair checks
        // author and price in one assertion.
        assertEquals(20001 to 0, moment.get("uid").asInt to (moment.get("pay_amount")?.asInt ?: 0))
        driver.finishAll()
        feed(10001)
        assertEquals(View.GONE, driver.findIn(post("Bella"), "ivTag")!!.visibility)
    }

    @Test
    fun aPaidVideoMomentIsPublishedWithItsCoverAndLockedForOthers() {
        feed(20001)
        driver.tap("ivCircleCreate")
        driver.tap("llVideoPay")
        // A non-empty file with an .mp4 extension is enough for the driver to register a frame,
        // length and type for it.
        driver.picked = File.createTempFile("moment", ".mp4").also { it.writeText("clip") }
        tapRow("mediaRecycler", 0)
        driver.type("etContent", "付費影片")
        driver.type("etPrice", "40")
        driver.tap("ivCircleCreate")
        // the author's feed reloads with it
        assertTrue(driver.waitUntil { driver.current is TabMenuActivity && (feedList().adapter as CircleAdapter).data.firstOrNull()?.content == "付費影片" })
        val moment = Backend.state.getAsJsonArray("moments").map { it.asJsonObject }.last()
        val video = moment.getAsJsonArray("res").single().asJsonObject
        // Backend stores the type and price as the strings "3" and "40". The single res entry must
        // carry both the .mp4 path and a non-empty cover path.
        assertEquals(listOf("3", "40"), listOf(moment.get("type").asString, moment.get("pay_amount").asString))
        assertTrue(video.get("path").asString.endsWith(".mp4") && video.get("cover_path").asString.isNotEmpty())
        driver.finishAll()
        feed(10001)
        assertEquals(View.VISIBLE, driver.findIn(post("Bella"), "ivTag")!!.visibility)
    }

    @Test
    fun aPaidVideoUnlocksWithCoinsAndPlays() {
        chloesProfile()
        tapRow("recyAnchorVideo", 0)
        assertTrue(driver.current is VideoListActivity)
        driver.tap("btn_unlocked")
        driver.tap("btn_cancel")
        // 10001 starts with 1200 coins; unlocking the video leaves 1150.
        assertTrue(driver.waitUntil { Backend.user(10001).get("coin").asInt == 1200 - 50 })
        assertNull(driver.find("btn_unlocked"))
        // The player is checked right after the unlock: it must already be playing.
        assertEquals(LifecycleVideoView.STATE_PLAYING, (driver.find("mHappyVideoPlayer") as LifecycleVideoView).playState)
    }

    /** Amy in the private chat with Chloe, with the topic wheel open. */
    private fun topicWheel() {
        chloesProfile()
        driver.tap("tvPrivateChat")
        assertTrue(driver.waitUntil { driver.current is PrivateChatActivity })
        driver.tap("ivTopic")
        // The wheel is ready once the free-count text ends in 3, the daily free draws Backend
        // holds for 10001.
        assertTrue(driver.waitUntil { (driver.find("tv_topic_free_count") as? TextView)?.text?.endsWith("3") == true })
    }

    @Test
    fun aFreeTopicIsDrawnAndShownAndTheRulesOpenFromTheCount() {
        topicWheel()
        driver.tap("tv_topic_start")
        // one draw at a time: the button waits for the result
        assertFalse(driver.find("tv_topic_start")!!.isEnabled)
        // A drawn topic shows tv_topic_content, and Backend's free count drops from 3 to 2.
        assertTrue(driver.waitUntil { driver.find("tv_topic_content") != null })
        assertEquals(2, Backend.user(10001).get("topic_free_left").asInt)
        driver.back()
        // Closing the result refreshes the count label to 2.
        assertEquals("今日免費次數：2", (driver.find("tv_topic_free_count") as TextView).text)
        driver.tap("tv_topic_free_count")
        // Tapping the count opens the rules, whose text must name the three free draws a day.
        assertTrue((driver.find("tv_topic_rule") as TextView).text.contains("每天可免費抽話題 3 次"))
    }

    @Test
    fun theFreeTopicCountUsedUpOffersAPaidDraw() {
        topicWheel()
        // Backend is set to 0 after the wheel has already shown 3, so it is closed and reopened to
        // make the app fetch the new count.
        Backend.user(10001).addProperty("topic_free_left", 0)
        driver.back()
        driver.tap("ivTopic")
        assertTrue(driver.waitUntil { (driver.find("tv_topic_free_count") as? TextView)?.text?.endsWith("0") == true })
        driver.tap("tv_topic_start")
        driver.tap("tv_tipic_pay")
        assertTrue(driver.waitUntil { driver.find("tv_topic_content") != null })
        // With no free draw left, the paid draw costs 50 of 10001's 1200 coins.
        assertEquals(1200 - 50, Backend.user(10001).get("coin").asInt)
    }
}
