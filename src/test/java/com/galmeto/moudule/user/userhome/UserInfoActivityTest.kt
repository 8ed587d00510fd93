/*
 * Tests the user page for anchors and for ordinary users, opened either from the rank list or by
 * route with a targetUid. Follow, blacklist and report actions are checked in user 10001's arrays
 * and the reports array of Backend.state. Refusals are checked through the latest toast text, and
 * navigation by the type of driver.current after each tap.
 */
package com.galmeto.moudule.user.userhome

import android.os.Environment
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.quararen.peiliao.call.VideoChatActivity
import com.quararen.peiliao.report.ReportActivity
import com.quararen.prouter.PRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.MainScreenTest
import java.io.File

class UserInfoActivityTest : MainScreenTest() {
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /**
     * A missing array gives an empty list, so checks work before the first follow or block.
     */
    private fun ints(uid: Int, key: String) = Backend.user(uid).getAsJsonArray(key)?.map { it.asInt } ?: emptyList()

    /**
     * Opens the page through the router after logging in, so tests start on UserInfoActivity
     * without the rank list.
     */
    private fun open(uid: Int) {
        home()
        PRouter.navigate(driver.current, ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", uid.toString()))
        driver.settle()
        driver.wait(1.0)
    }

    @Test
    fun anAnchorsPageFromTheRankList() {
        home()
        driver.tap("ivRanking")
        // ivTopTwo in the rank list is expected to open Bella's anchor page, with coin text 60.
        driver.tap("ivTopTwo")
        driver.wait(1.0)
        assertTrue(driver.current is UserInfoActivity)
        assertEquals("Bella", text("tv_liver_nickname"))
        assertEquals("60", text("tv_liver_coin"))
        // Amy follows Bella; a tap unfollows on the server, a second follows again
        assertEquals("已關注", text("tv_liver_follow"))
        driver.tap("tv_liver_follow")
        driver.wait(1.0)
        assertEquals("關注", text("tv_liver_follow"))
        assertFalse(20001 in ints(10001, "follows"))
        driver.tap("tv_liver_follow")
        driver.wait(1.0)
        assertTrue(20001 in ints(10001, "follows"))
        // Bella is live: the button enters her room
        driver.tap("tv_liver_livingroom")
        driver.wait(1.0)
        assertTrue(driver.current is ViewerLiveRoomActivity)
        driver.back()
        driver.tap("tv_liver_private_msg")
        // The private message button must open the chat whose conversation peer is Bella's uid.
        assertEquals("20001", (driver.current as com.galmeto.module.chat.PrivateChatActivity).viewModel.conversationPeer)
    }

    @Test
    fun theShareCardIsSharedAsAPicture() {
        open(20001)
        driver.tap("iv_share")
        driver.tap("tv_share_facebook")
        // Sharing to Facebook must first render the share card into temp.jpg in external storage.
        assertTrue(File(Environment.getExternalStorageDirectory(), "temp.jpg").length() > 0)
    }

    @Test
    fun aUsersPageHasNoShareAndCallsByVideo() {
        open(10002)
        assertEquals("Gary", text("tv_user_nickname"))
        // An ordinary user's page has no share button; its video-call button passes the uid as
        // peerId.
        assertNull(driver.find("iv_share"))
        driver.tap("tv_user_miliao")
        assertEquals("10002", (driver.current as VideoChatActivity).intent.getStringExtra("peerId"))
    }

    @Test
    fun aReportNeedsAReasonAndMayCarryAPicture() {
        open(20001)
        driver.tap("iv_more")
        driver.tap("tv_inform")
        assertTrue(driver.current is ReportActivity)
        driver.tap("btnOk")
        // With no reason chosen, a toast must appear and nothing may reach the backend's reports.
        assertEquals("請選擇舉報理由", ShadowToast.getTextOfLatestToast())
        assertFalse(Backend.state.has("reports"))
        driver.picked = File("stubs/standin/backend/static/qr.png")
        driver.tap("ivReasonImg")
        // a second pick that is cancelled keeps the first picture
        driver.picked = null
        driver.tap("ivReasonImg")
        driver.tap("辱罵騷擾")
        driver.type("etReportReason", "罵人")
        driver.tap("btnOk")
        driver.wait(1.0)
        val report = Backend.state.getAsJsonArray("reports")[0].asJsonObject
        assertEquals(20001, report.get("to_uid").asInt)
        // The stored reason joins the chosen category and the typed text with a full-width colon.
        assertEquals("辱罵騷擾：罵人", report.get("reason").asString)
        assertTrue(report.get("image").asString.startsWith("upload/"))
        assertTrue(driver.current is UserInfoActivity)
    }

    @Test
    fun blacklistingTwiceIsRefused() {
        open(20002)
        driver.tap("iv_more")
        driver.tap("tv_blacklist")
        driver.wait(1.0)
        assertEquals("已加入黑名單", ShadowToast.getTextOfLatestToast())
        assertTrue(20002 in ints(10001, "blacklist"))
        driver.tap("iv_more")
        driver.tap("tv_blacklist")
        driver.wait(1.0)
        // The second block must be refused with its own toast, and 20002 must appear in the
        // blacklist only once.
        assertEquals("該用戶已被拉黑", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ints(10001, "blacklist").count { it == 20002 })
    }
}
