/*
 * Drives the chat app's one-to-one video call under Robolectric. The shared driver taps through
 * screens, CallPeer plays the remote party, and Backend holds the server's user and call records.
 * Each test logs a user in through the start screen, then reaches a call screen either as the
 * caller (amyCallsBella) or as the anchor being called (bellaIsCalled). It then checks screens,
 * coin balances, the RTC channel list and the call actions stored in the local IM conversation.
 * later moves the main looper's clock on for timeouts and per-minute billing, while driver.wait
 * lets real background replies arrive.
 */
package standin.chatapp

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import com.dramevik.chat.manager.SoundPlayer
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.ChatLoginModel
import com.dramevik.chat.pages.call.ChatCPrewActivity
import com.dramevik.chat.pages.call.LiverEndActivity
import com.dramevik.chat.pages.call.LiverInfoFragmengDailog
import com.dramevik.chat.pages.call.ViewerCallEndActivity
import com.dramevik.chat.pages.call.room.video.liver.AnchorCoverFragment
import com.dramevik.chat.pages.call.room.video.liver.AnchorVideoChatActivity
import com.dramevik.chat.pages.call.room.video.viewer.ViewerVideoChatActivity
import com.dramevik.chat.pages.dialog.NoCoinDialog
import com.dramevik.chat.pages.gift.GiftDialogFragment
import com.dramevik.chat.pages.topic.TopicsSelectorDialog
import com.dramevik.chat.pages.mian.TabMenuActivity
import com.dramevik.chat.pages.splash.ChatStartActivity
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.imsdk.IMServerStandIn
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import io.agora.rtc.RtcEngine
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.CallPeer
import standin.start.OutsideHosts
import java.time.Duration

/** The chat program's 1v1 video call and its JPush receivers. */
class CallTest : ChatAppTest() {
    /**
     * These ids are the same uids that login, sent and Backend use for the two users: 20001 is the
     * anchor side, and 10001 is the caller.
     */
    private val bella = CallPeer("20001", "Bella", true)
    private val amy = CallPeer("10001", "Amy", false)

    /** uid's saved login (an anchor has utype 2) taken by the start screen to the tabs, with the user's info loaded. */
    private fun login(uid: Int, utype: String) {
        // Saves the login model directly, so the start screen finds a saved login; token and sig
        // are built from the uid, e.g. 10001 gives "t-10001" and "sig-10001".
        UserInfoMannager.login(ChatLoginModel().apply { this.uid = "$uid"; token = "t-$uid"; sig = "sig-$uid"; this.utype = utype })
        driver.launch(ChatStartActivity::class.java)
        // Allows 15 seconds rather than the default 10, since the start screen shows its boot
        // image and countdown before moving on.
        assertTrue(driver.waitUntil(15.0) { driver.current is TabMenuActivity && UserInfoMannager.getUser() != null })
    }

    /** The call actions this user sent peer, oldest first. */
    private fun sent(peer: String): List<Int> {
        val out = ArrayList<TIMMessage>()
        // getLocalMessage with a count of 100 and a null last message reads the stored messages.
        // out is read right after this call, so the callback must run before it returns. Only this
        // user's own messages (isSelf) are kept.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getLocalMessage(100, null, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(list: List<TIMMessage>) { out.addAll(list.filter { it.isSelf }) }
            override fun onError(code: Int, desc: String?) {}
        })
        // Reversing gives oldest-first order. Each message's first element must be a text element
        // holding JSON with an int userAction, or the cast or getInt throws.
        return out.reversed().map { JSONObject((it.getElement(0) as TIMTextElem).text).getInt("userAction") }
    }

    /** Amy, on Bella's profile, calls her: the outgoing screen. */
    private fun amyCallsBella(): ViewerVideoChatActivity {
        // The viewer logs in with utype "1".
        login(10001, "1")
        driver.tap("Bella")
        // Waits until the profile shows Bella's name, so the video button is tapped on a loaded
        // profile.
        assertTrue(driver.waitUntil { driver.current is AnchorInfoActivity && driver.find("tvName")?.let { (it as TextView).text == "Bella" } == true })
        driver.tap("flStartVideoChat")
        assertTrue(driver.waitUntil { driver.current is ViewerVideoChatActivity })
        return driver.current as ViewerVideoChatActivity
    }

    /**
     * idleFor jumps the main looper's virtual clock by the given seconds and runs every post due
     * in that span; the one real second after it lets background HTTP replies land. For example,
     * later(60) passes one billing minute.
     */
    private fun later(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        driver.wait(1.0)
    }

    /**
     * Reads SoundPlayer's private player by reflection; a null player and a stopped one both count
     * as not ringing.
     */
    private fun ringing() = (SoundPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }.get(SoundPlayer.getInstance()) as android.media.MediaPlayer?)?.isPlaying == true

    /**
     * Reads the balance from the back end's user record, not the app's cached user.
     */
    private fun coins(uid: Int) = Backend.user(uid).get("coin").asInt

    @Test
    fun anOutgoingCallRingsAndTheCallerCancelsIt() {
        val call = amyCallsBella()
        assertEquals("正在邀請 Bella 視訊通話…", (driver.find("tv_title") as TextView).text.toString())
        // Opening the outgoing screen sends exactly one action.
        assertEquals(listOf(10007), sent("20001"))
        assertTrue(driver.waitUntil { ringing() })
        // 5.5 seconds lets the ring go on for a while, still far below the unanswered-call
        // timeout.
        driver.wait(5.5)
        driver.tap("iv_hang_up")
        assertTrue(call.isFinishing)
        assertFalse(ringing())
        assertEquals(listOf(10007, 10012), sent("20001"))
    }

    @Test
    fun anUnansweredCallEndsAfterAMinute() {
        val call = amyCallsBella()
        // After 50 looper seconds the screen is still open, and 10 more end it, so the timeout
        // falls between the two.
        later(50)
        assertFalse(call.isFinishing)
        later(10)
        assertTrue(call.isFinishing)
        assertEquals(App.getInstance().getString(R.string.over_time_unaccept), ShadowToast.getTextOfLatestToast())
        // The timeout sends the same two actions as the caller's own hang-up.
        assertEquals(listOf(10007, 10012), sent("20001"))
    }

    /** Amy calls the anchor Bella, who is on her tabs: the incoming screen, once the request passes TCPeiLiaoMgr's check of the network time. */
    private fun bellaIsCalled() {
        // The anchor logs in with utype "2".
        login(20001, "2")
        amy.call()
        assertTrue(driver.waitUntil { driver.find("ll_accept_request") != null })
    }

    @Test
    fun theAnchorRefusesACall() {
        // the network time's server is down: the phone's clock decides, and the call still rings
        OutsideHosts.reachable = false
        // finally restores reachability even when bellaIsCalled fails, so later steps do not
        // inherit an unreachable network-time server.
        try {
            bellaIsCalled()
        } finally {
            OutsideHosts.reachable = true
        }
        driver.tap("ll_reject_request")
        assertTrue(driver.waitUntil { driver.current is TabMenuActivity })
        // Refusing sends these three actions to the caller 10001, in this order.
        assertEquals(listOf(10022, 10009, 10012), sent("10001"))
    }

    @Test
    fun theAnchorTakesACall() {
        bellaIsCalled()
        driver.tap("ll_accept_request")
        assertTrue(driver.waitUntil { (driver.current as FragmentActivity).supportFragmentManager.fragments.any { it is AnchorCoverFragment } })
        // The anchor's RTC channel is named by her own uid.
        assertEquals(listOf("20001"), RtcEngine.channels())
        // the anchor opens the call's room and tells the viewer to come in
        assertTrue(driver.waitUntil { sent("10001").last() == 10017 })
        // a manager closes her stream: she is told, and her confirm ends the call
        val call = driver.current!!
        // actionParam is a JSON string embedded inside the outer JSON, not a nested object; its
        // userId names the anchor whose stream is closed.
        val close = JSONObject().put("userAction", 269).put("actionParam", JSONObject().put("userId", "20001").toString())
        // Gives the sender 30001 a profile before the message arrives from it.
        IMServerStandIn.putProfile("30001", "管理員", null)
        // Delivered as a custom element's bytes to the group named by the anchor's uid.
        IMServerStandIn.deliver(TIMConversationType.Group, "20001", "30001", TIMMessage().apply { addElement(TIMCustomElem().apply { data = close.toString().toByteArray() }) })
        // The notice is found by its text, taken from the string resource.
        assertTrue(driver.waitUntil { driver.find(App.getInstance().getString(R.string.superManager_closeLive)) != null })
        driver.tap("btnConfirm")
        assertTrue(driver.waitUntil { call.isFinishing })
    }

    @Test
    fun theViewerPaysEachMinuteAndTheCallEndsWhenTheCoinsRunOut() {
        // 130 coins buy two minutes: 60 each.
        Backend.user(10001).addProperty("coin", 130)
        amyCallsBella()
        bella.answer()
        driver.wait(1.0)
        assertEquals(listOf("20001"), RtcEngine.channels())
        // The first minute is charged: 130 - 60 = 70.
        assertTrue(driver.waitUntil { coins(10001) == 70 })
        assertEquals(110, coins(20001))
        // two minutes left: the no-coin prompt
        assertTrue(driver.waitUntil { (driver.current as FragmentActivity).supportFragmentManager.fragments.any { it is NoCoinDialog } })
        // The second minute brings 70 - 60 = 10.
        later(60)
        assertTrue(driver.waitUntil { coins(10001) == 10 })
        // A third minute would need 60 but only 10 is left.
        later(60)
        // the third minute is refused: the call ends, Bella is told why, Amy sees her end page
        assertTrue(driver.waitUntil { driver.current is ViewerCallEndActivity })
        // The refused minute takes nothing, so the balance stays at 10.
        assertEquals(10, coins(10001))
        assertEquals(10011, sent("20001").last())
        // An empty list shows the RTC channel was left.
        assertEquals(listOf<String>(), RtcEngine.channels())
    }

    /**
     * Looks through the current activity's fragments and one level of their child fragments, so a
     * dialog opened from a fragment's own manager also counts.
     */
    private fun shown(cls: Class<*>) = (driver.current as FragmentActivity).supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments }.any { cls.isInstance(it) }

    @Test
    fun theCallsOverlayOpensAndClosesTheGiftPanelAndTheTopics() {
        // Emptying the gift cache makes the panel fetch the gifts.
        App.giftModels.clear()
        amyCallsBella()
        bella.answer()
        assertTrue(driver.waitUntil { driver.find("ivGift") != null })
        // Sets a cached balance; the text checked below is compared with the back end's record
        // instead.
        UserInfoMannager.getUser()!!.coin = 1.0
        driver.tap("ivGift")
        assertTrue(driver.waitUntil { shown(GiftDialogFragment::class.java) })
        // the gifts fetched for an empty cache fill the pages, and the balance asked for is shown
        assertTrue(driver.waitUntil { ((driver.find("mPager") as ViewPager).adapter?.count ?: 0) > 0 })
        assertTrue(driver.waitUntil { (driver.find("strCoins") as TextView).text == "${coins(10001)}" })
        // back goes to the topmost dialog, which closes the gift panel.
        driver.back()
        assertFalse(shown(GiftDialogFragment::class.java))
        driver.tap("ivTopic")
        assertTrue(driver.waitUntil { shown(TopicsSelectorDialog::class.java) })
    }

    @Test
    fun afterTheCallTheViewerRatesTheAnchorAndTheAnchorSeesItsSummary() {
        amyCallsBella()
        bella.answer()
        driver.wait(2.0)
        bella.hangUp()
        assertTrue(driver.waitUntil { driver.current is ViewerCallEndActivity })
        // The result is not asserted; this only waits for the tag buttons to fill in before one is
        // tapped.
        driver.waitUntil { driver.find("llTags")?.let { (it as android.view.ViewGroup).childCount > 0 } == true }
        driver.tap("rbGood")
        driver.tap("很有耐心")
        driver.tap("btSubmit")
        assertTrue(driver.waitUntil { Backend.user(20001).has("comments") })
        val comment = Backend.user(20001).getAsJsonArray("comments")[0].asJsonObject
        // The rating and the tapped tag are stored as strings.
        assertEquals("1", comment.get("level_id").asString)
        assertEquals("2", comment.get("level_tags").asString)

        // Ends Amy's screens before the same process logs in as Bella.
        driver.finishAll()
        bellaIsCalled()
        driver.tap("ll_accept_request")
        amy.answer()
        // Amy's side pays its first minute
        val call = JsonObject().apply {
            // duration 0 and an empty seqs list, with gain 60, which the anchor's summary should
            // show.
            addProperty("id", "c1"); addProperty("caller", 10001); addProperty("callee", 20001)
            addProperty("start", System.currentTimeMillis()); addProperty("duration", 0); addProperty("gain", 60); add("seqs", JsonArray())
        }
        (Backend.state.getAsJsonArray("chatCalls") ?: JsonArray().also { Backend.state.add("chatCalls", it) }).add(call)
        driver.wait(2.0)
        amy.hangUp()
        assertTrue(driver.waitUntil { driver.current is LiverEndActivity })
        assertTrue(driver.waitUntil { (driver.find("tvCoins") as TextView?)?.text?.contains("60") == true })
    }

    @Test
    fun thePreviewTheSystemStartsShowsTheCallerAndRefusesTheCall() {
        login(10001, "1")
        // Opens the preview directly with a peerId extra, as the system would.
        driver.launch(Intent(App.getInstance(), ChatCPrewActivity::class.java).putExtra("peerId", "20001"))
        // The caller's name is shown followed by the caller's id.
        assertTrue(driver.waitUntil { (driver.find("tv_view_name") as TextView?)?.text == "Bella20001" })
        val preview = driver.current!!
        driver.tap("ll_reject_request")
        assertTrue(preview.isFinishing)
        // Refusing from the preview sends the same three actions as the anchor's refusal, here to
        // 20001.
        assertEquals(listOf(10022, 10009, 10012), sent("20001"))
    }

    @Test
    fun theUserCardShowsOverTheCallAndCloses() {
        amyCallsBella()
        bella.answer()
        assertTrue(driver.waitUntil { driver.find("ivGift") != null })
        // the system restores it, as nothing in the program opens it
        LiverInfoFragmengDailog().show((driver.current as FragmentActivity).supportFragmentManager, "card")
        // settle runs the pending fragment transaction so the card's views exist.
        driver.settle()
        assertEquals(App.getInstance().getString(R.string.str_follow), (driver.find("btn_concern") as TextView).text.toString())
        assertEquals(App.getInstance().getString(R.string.report), (driver.find("tv_report") as TextView).text.toString())
        // Tapping the card's root closes it, leaving the call screen in front.
        driver.tap("rl_back_root")
        assertFalse(shown(LiverInfoFragmengDailog::class.java))
        assertTrue(driver.current is ViewerVideoChatActivity)
    }

    @Test
    fun anOpenedPushNotificationLeadsToTheTabsOrTheStartScreen() {
        val app = RuntimeEnvironment.getApplication()
        fun opened() {
            // The push library's opened action, with the app's package as both the category and
            // the target, and an alert text extra.
            app.sendBroadcast(Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.packageName).setPackage(app.packageName)
                .putExtra("cn.jpush.android.ALERT", "Bella 上線了"))
            driver.settle()
        }
        opened()
        // With no saved login, opening the notification leads to the start screen.
        assertTrue(driver.current is ChatStartActivity)
        driver.finishAll()

        login(10001, "1")
        driver.tap("Bella")
        assertTrue(driver.waitUntil { driver.current is AnchorInfoActivity })
        // Once logged in, even on a profile, it brings the tabs to the front.
        opened()
        assertTrue(driver.current is TabMenuActivity)
    }
}
