/*
 * Covers the home tab, call orders, search and the short video player. Each test logs in directly
 * through UserInfoMannager and then launches screens with AppDriver. Orders pass through the back
 * end: a viewer publishes one from CreateOrderActivity, an anchor grabs it from
 * LiverGrabOrderActivity or by a raw HTTP post, and the viewer's screens and dialog show the
 * result. Backend.state and Backend.user are read to confirm what the app wrote, such as follows
 * and coin balances. ShadowToast and Robolectric's started-activity record confirm replies and
 * navigation.
 */
package standin.chatapp

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.ChatLoginModel
import com.dramevik.chat.pages.call.room.video.viewer.ViewerVideoChatActivity
import com.dramevik.chat.pages.mian.TabMenuActivity
import com.dramevik.chat.pages.mian.smallvideo.SmallVideoActivity
import com.dramevik.chat.pages.order.CreateOrderActivity
import com.dramevik.chat.pages.order.LiverGrabOrderActivity
import com.dramevik.chat.pages.order.OrderWatingActivity
import com.dramevik.chat.pages.order.ViewerOrderListActivity
import com.dramevik.chat.pages.search.ChatServiceSearchActivity
import com.dramevik.chat.pages.splash.ChatStartActivity
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity
import com.quararen.peiliao.report.ReportActivity
import com.will.web.handle.HttpBusinessCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.start.Backend
import java.net.HttpURLConnection
import java.net.URL

/** The chat program's home tab, call orders and search, through their screens and the back end. */
class HomeTest : ChatAppTest() {

    /**
     * Unlike savedLogin, this also sets utype. Tests pass "1" when acting as the viewer 10001 and
     * "2" as the anchor 20001.
     */
    private fun login(uid: Int, type: String) = UserInfoMannager.login(ChatLoginModel().apply {
        this.uid = uid.toString()
        token = "t-$uid"
        sig = "sig-$uid"
        utype = type
    })

    /** The program's way in: the start screen, which takes a saved login (and its IM) to the tabs. */
    private fun tabs() {
        driver.launch(ChatStartActivity::class.java)
        // 15 seconds covers the boot image, and a saved login skips the login panel.
        assertTrue(driver.waitUntil(15.0) { driver.current is TabMenuActivity })
    }

    /**
     * False both when the view is not found and when it is not visible, since the safe call gives
     * null.
     */
    private fun shown(id: String) = driver.find(id)?.visibility == View.VISIBLE

    @Test
    fun theHomeTabListsTheAnchorsAndOneOpensHerPage() {
        login(10001, "1")
        tabs()
        // The anchor list loads after the tab shows, so its row is polled for by name text.
        assertTrue(driver.waitUntil { driver.find("Bella") != null })
        driver.tap("Bella")
        assertTrue(driver.waitUntil { driver.current is AnchorInfoActivity })
    }

    @Test
    fun aViewerPublishesAnOrderAnAnchorGrabsItOnceAndTheViewerSeesWho() {
        login(10001, "1")
        driver.launch(CreateOrderActivity::class.java)
        driver.tap("btnOrderAction")
        assertTrue(driver.waitUntil { driver.current is OrderWatingActivity })
        driver.finishAll()

        // The same process now logs in as 20001 with type 2, replacing the viewer's login. The
        // published order stays in the back end.
        login(20001, "2")
        driver.launch(LiverGrabOrderActivity::class.java)
        // the button shows before the screen has loaded the order it grabs: wait for the order's info
        assertTrue(driver.waitUntil { (driver.find("tvOrderInfo") as? TextView)?.text?.isNotEmpty() == true && shown("btnOrderAction") })
        driver.tap("btnOrderAction")
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "搶單成功" })
        // A grab that succeeds shows a toast and hides the button, so this screen cannot send a
        // second grab.
        assertTrue(driver.waitUntil { !shown("btnOrderAction") })
        // a second grab of the same order (as a screen opened before the first would send it) is refused
        var reply: String? = null
        // The first entry of chatOrders is the order just published, since each test starts a
        // fresh back end.
        val order = Backend.state.getAsJsonArray("chatOrders")[0].asJsonObject.get("id").asString
        // Sent straight through HttpAction, around the hidden button. The refusal still arrives
        // through onSuccess, with code 4001 in the reply body.
        HttpAction.getInstance().fetchByTypeIds("grab", order, object : HttpBusinessCallback() {
            override fun onSuccess(response: String?) { reply = response }
        })
        assertTrue(driver.waitUntil { reply != null })
        assertTrue(reply!!.contains("\"code\":4001") && reply!!.contains("你已經搶過這一單"))
        driver.finishAll()

        login(10001, "1")
        driver.launch(ViewerOrderListActivity::class.java)
        // Back as the viewer, the order list names the anchor who grabbed.
        assertTrue(driver.waitUntil { driver.find("Bella") != null })
    }

    @Test
    fun anAnchorsGrabReachesTheViewerOverImAndItsDialogOpensTheOrderList() {
        login(10001, "1")
        tabs()
        driver.launch(CreateOrderActivity::class.java)
        driver.tap("btnOrderAction")
        assertTrue(driver.waitUntil { driver.current is OrderWatingActivity })
        driver.back()
        // Bella grabs it on her phone
        val grab = URL("http://127.0.0.1:${BackendServer.DEFAULT_PORT}/chat/by_type_ids").openConnection() as HttpURLConnection
        grab.doOutput = true
        grab.outputStream.write("uid=20001&type=grab&ids=1".toByteArray())
        assertEquals(200, grab.responseCode)
        // The grab reaches the app with no action by the viewer and shows a dialog naming the
        // anchor; btnGrabedView in it opens the order list.
        assertTrue(driver.waitUntil { driver.find("Bella 搶了你的約單") != null })
        driver.tap("btnGrabedView")
        assertTrue(driver.waitUntil { driver.current is ViewerOrderListActivity })
    }

    @Test
    fun searchFindsUsersByNameAndAnEmptyQueryIsCaught() {
        login(10001, "1")
        driver.launch(ChatServiceSearchActivity::class.java)
        // The list shows before any query, so an entry is waited for first.
        assertTrue(driver.waitUntil { driver.find("Bella") != null })
        (driver.find("et_chat_search") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search action on an empty field gives a toast at once, so it is checked without
        // waiting.
        assertEquals("請輸入搜尋內容", ShadowToast.getTextOfLatestToast())
        // A partial name is enough for the match the test expects.
        driver.type("et_chat_search", "Chl")
        (driver.find("et_chat_search") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Results show in rv_search_result only after the search, and must include the matching
        // user.
        assertTrue(driver.waitUntil { shown("rv_search_result") && driver.find("Chloe") != null })
    }

    @Test
    fun theShortVideoPlayerLikesFollowsGivesSharesReportsAndCalls() {
        login(10001, "1")
        tabs()
        driver.tap("tvTabMoments")
        // The moments tab lists videos by title text; opening one shows its owner's nickname.
        assertTrue(driver.waitUntil { driver.find("私密房的小秘密") != null })
        driver.tap("私密房的小秘密")
        assertTrue(driver.waitUntil { driver.current is SmallVideoActivity })
        assertTrue(driver.waitUntil { (driver.find("tv_small_nick") as? TextView)?.text == "Eva" })
        driver.tap("tv_small_pull")
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "已點讚" })
        driver.tap("iv_small_follow")
        // Checked in the back end: 10001's follows must gain 20004, the video owner's uid.
        assertTrue(driver.waitUntil { Backend.user(10001).getAsJsonArray("follows").any { it.asInt == 20004 } })
        driver.tap("tv_small_reward")
        driver.tap("玫瑰")
        driver.tap("btnSendGift")
        // 1200 is the balance the test expects 10001 to start with; this gift costs 20, leaving
        // 1180.
        assertTrue(driver.waitUntil { Backend.user(10001).get("coin").asInt == 1200 - 20 })
        driver.tap("tv_small_share")
        assertTrue(driver.find("tv_share_line") != null)
        driver.back()
        driver.tap("iv_small_more")
        driver.tap("rlReportUser")
        // The report screen receives the video owner's uid, 20004.
        assertEquals("20004", (driver.current as ReportActivity).reportUserId)
        driver.back()
        // the report menu stays open over the player; the call itself is the call screen's
        driver.current!!.findViewById<View>(R.id.tv_small_video_chat).performClick()
        // Only the next started intent is checked, for its target class; the call screen itself is
        // not run.
        assertEquals(ViewerVideoChatActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
