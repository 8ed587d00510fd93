/*
 * Drives the viewer side of the live room end to end: every test starts with enter(), which opens
 * the home list, taps a host and waits until both the room activity and its chat-room conversation
 * exist. Room events come in through RoomIM pushes, direct IM deliveries and edits to
 * Backend.state. Results are then read back from the room's views, from the backend's JSON state,
 * or from the local IM store through sent(). After each injected event the tests call
 * driver.settle() or driver.wait(), so the UI has caught up before anything is asserted.
 */
package com.galmeto.live.room

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.im.TCChatRoomMgr
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.live.room.pk.PKControlFragment
import com.galmeto.live.view.CustomVerticalViewPager
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.start.Backend
import standin.start.MainScreenTest
import standin.start.RoomIM

/** The live room as a viewer, entered from the home list as the program does it. */
class ViewerLiveRoomTest : MainScreenTest() {

    /**
     * Waits first for the activity and then for a non-null chat-room conversation, because every
     * test that checks group messages needs the IM group joined. The extra second lets the room
     * finish its startup calls before the caller acts; the default host "Bella" is the room whose
     * group peer the tests expect to be "20001".
     */
    private fun enter(host: String = "Bella"): ViewerLiveRoomActivity {
        home()
        driver.tap(host)
        assertTrue(driver.waitUntil { driver.current is ViewerLiveRoomActivity })
        assertTrue(driver.waitUntil { TCChatRoomMgr.getInstance().conversation != null })
        driver.wait(1.0)
        return driver.current as ViewerLiveRoomActivity
    }

    /**
     * Reads only the rows the RecyclerView has laid out, so a line that has scrolled out of the
     * list is not in the result.
     */
    private fun chat(room: ViewerLiveRoomActivity): List<String> {
        val list = room.findViewById<RecyclerView>(R.id.rcvChatLine)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvChatLineText).text.toString() }
    }

    /** The messages this user sent into a conversation, as their JSON. */
    private fun sent(type: TIMConversationType, peer: String): List<JSONObject> {
        // The list is read as soon as getLocalMessage returns, so it holds only what the callback
        // added before that. At most 50 messages are read; only this user's own are kept, and the
        // first element of each is read as a custom element whose bytes are parsed as JSON.
        val out = ArrayList<TIMMessage>()
        TIMManager.getInstance().getConversation(type, peer).getLocalMessage(50, null, object : com.tencent.imsdk.TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(value: List<TIMMessage>) {
                out.addAll(value)
            }
        })
        return out.filter { it.isSelf }.map { JSONObject(String((it.getElement(0) as TIMCustomElem).data)) }
    }

    @Test
    fun enteringARoomPlaysItAndJoinsItsChat() {
        val room = enter()
        assertEquals("Bella", (driver.find("tvHeadName") as TextView).text.toString())
        assertEquals("20001", TCChatRoomMgr.getInstance().conversation.peer)
        // the viewer's entry went to the room's group
        assertTrue(sent(TIMConversationType.Group, "20001").any { it.getInt("userAction") == 261 })
        assertTrue(driver.waitUntil { (driver.find("tvHeadPeople") as TextView).text.isNotEmpty() })
        // swiping on moves the room container to the next room of the list, which is entered in turn
        val pager = room.findViewById<CustomVerticalViewPager>(R.id.roomViewPager)
        // Setting the item without smooth scrolling switches rooms right away, so the wait below
        // only has to cover the new room joining its group.
        pager.setCurrentItem(pager.currentItem + 1, false)
        assertTrue(driver.waitUntil { TCChatRoomMgr.getInstance().conversation?.peer != "20001" })
        assertTrue((driver.find("tvHeadName") as TextView).text.toString() != "Bella")
    }

    @Test
    fun roomChatShowsOwnAndOthersLinesAndSystemMessages() {
        val room = enter()
        driver.tap("tvFootSay")
        driver.type("etRoomMessage", "大家好")
        driver.tap("tvRoomSend")
        // The viewer's own line appears in the chat list, and a group message with userAction 260
        // is recorded in the local store.
        assertTrue(chat(room).contains("大家好"))
        assertTrue(sent(TIMConversationType.Group, "20001").any { it.getInt("userAction") == 260 })
        RoomIM.say("10002", "Gary", "主播好美")
        driver.settle()
        assertTrue(chat(room).contains("主播好美"))
        // a member muted by a manager: the system line names them
        RoomIM.say("10003", "Helen", "", 278, JSONObject().put("uid", "10002").put("isNoSpeek", true).put("name", "Gary").toString())
        driver.settle()
        assertTrue(chat(room).any { it.contains("Gary") && it.contains("禁言") })
    }

    @Test
    fun askingToLinkMicReachesTheHostOverIm() {
        enter()
        driver.tap("ivFootLinkMic")
        driver.wait(1.0)
        driver.tap("btnLinkApply")
        // The request goes to the host as a one-to-one message whose cmd field is
        // "linkmic_request", not to the room group.
        assertTrue(sent(TIMConversationType.C2C, "20001").any { it.getString("cmd") == "linkmic_request" })
    }

    @Test
    fun levelUpPushOffersTheLevelPage() {
        enter()
        RoomIM.push("normal_upLevelPush", JSONObject().put("uid", "10001").put("level", 6).put("msg", "恭喜升到 6 級"))
        driver.settle()
        // The push's msg text is shown as is, and tapping 去升級 must open UserLevelActivity.
        assertNotNull(driver.find("恭喜升到 6 級"))
        driver.tap("去升級")
        assertEquals("UserLevelActivity", driver.current!!.javaClass.simpleName)
    }

    @Test
    fun pkMessagesDriveThePkPanel() {
        val room = enter()
        // Puts a running PK into room 20001's backend record before the start push, so any request
        // the panel makes finds PK data.
        Backend.state.getAsJsonArray("rooms").map { it.asJsonObject }.first { it.get("rid").asString == "20001" }
            .add("pking", JSONObject().let { com.google.gson.JsonParser.parseString("""{"self":20001,"other":20002,"selfScore":10,"otherScore":30,"timeLeft":120}""") })
        RoomIM.push("normal_pkstart", JSONObject().put("data", JSONObject().put("timeout", 120).put("pk_type", 1)))
        driver.wait(1.0)
        // single() fails the test if no PKControlFragment, or more than one, is nested under the
        // room's top-level fragments.
        val pk = room.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<PKControlFragment>().single()
        RoomIM.push("normal_pkprocess", JSONObject().put("data", JSONObject()
            .put("thisUidData", JSONObject().put("uid", 20001).put("nickname", "Bella").put("score", 50))
            .put("otherUidData", JSONObject().put("uid", 20002).put("nickname", "Chloe").put("score", 30))))
        driver.settle()
        // The self side's label joins the nickname and score from thisUidData, giving "Bella 50".
        assertEquals("Bella 50", (pk.requireView().findViewById<TextView>(R.id.tvPkSelf)).text.toString())
        // A type 1 final whose suid is the room's own host id, 20001, must show the win text.
        RoomIM.push("normal_pkfinal", JSONObject().put("data", JSONObject().put("type", 1).put("timeout", 60).put("suid", "20001").put("is_abnormal", 0)))
        driver.settle()
        assertEquals("PK 勝利", (pk.requireView().findViewById<TextView>(R.id.tvPkResult)).text.toString())
        // A type 2 final for the same host must remove the PK panel from the room.
        RoomIM.push("normal_pkfinal", JSONObject().put("data", JSONObject().put("type", 2).put("suid", "20001")))
        driver.settle()
        assertTrue(!pk.isAdded)
    }

    @Test
    fun headerOpensFansRankRankingAndHotRank() {
        enter()
        driver.tap("tvHeadShell")
        assertEquals("MyFansRankActivity", driver.current!!.javaClass.simpleName)
        driver.back()
        driver.tap("tvHeadRanking")
        assertEquals("WebActivity", driver.current!!.javaClass.simpleName)
        driver.back()
        driver.tap("tvHeadHotRank")
        assertNotNull(driver.find("Bella"))
    }

    @Test
    fun privateChatPanelShowsConversationsAndUnreadDot() {
        enter()
        driver.settle()
        // Deliver a one-to-one message from 20002 while the room is open; the footer's unread dot
        // must show, and the panel opened from ivFootMessage must list that text.
        standin.start.RoomIM.run {}
        com.tencent.imsdk.IMServerStandIn.deliver(TIMConversationType.C2C, "20002", "20002",
            TIMMessage().apply { addElement(com.tencent.imsdk.TIMTextElem().apply { text = "在嗎" }) })
        driver.settle()
        assertTrue(driver.find("vFootMessageDot")!!.isShown)
        driver.tap("ivFootMessage")
        driver.wait(1.0)
        assertNotNull(driver.find("在嗎"))
    }

    @Test
    fun giftsFromTheFootBarCostCoinsAndPlay() {
        val room = enter()
        driver.tap("ivFootGift")
        driver.tap("玫瑰")
        // Picks ten roses; the user's coin count on the backend must then be 1000, and a group
        // message with userAction 257 must be recorded.
        driver.tap("10")
        driver.tap("btnSendGift")
        driver.wait(1.0)
        assertEquals(1000, Backend.user(10001).get("coin").asInt)
        assertTrue(sent(TIMConversationType.Group, "20001").any { it.getInt("userAction") == 257 })
        assertTrue(room.findViewById<android.view.View>(R.id.giftShowB).isShown)
    }

    @Test
    fun aRedPacketInTheRoomIsGrabbed() {
        val room = enter()
        // The packet ends 17 seconds from now, which leaves time for the room's 8-second wait for
        // openBtn.
        val endTS = (System.currentTimeMillis() / 1000 + 17).toString()
        // The backend gets a packet with the same flag as the IM message, so the grab request
        // tapped below has a record to match.
        Backend.state.getAsJsonArray("redpackets").add(com.google.gson.JsonObject().apply {
            addProperty("flag", "rp2000100000000001"); addProperty("endTS", endTS); addProperty("left", 100); addProperty("shares", 2)
            add("grabbed", com.google.gson.JsonArray())
        })
        // The packet arrives as a plain text element whose text is JSON with userAction 277 and a
        // msg field that is itself JSON as a string.
        val msg = JSONObject().put("userAction", 277).put("msg", JSONObject().put("flag", "rp2000100000000001").put("endTS", endTS).toString())
        com.tencent.imsdk.IMServerStandIn.deliver(TIMConversationType.Group, "20001", "20001",
            TIMMessage().apply { addElement(com.tencent.imsdk.TIMTextElem().apply { text = msg.toString() }) })
        assertTrue(driver.waitUntil(8.0) { driver.find("openBtn") != null })
        driver.tap("openBtn")
        driver.wait(1.0)
        assertEquals(1250, Backend.user(10001).get("coin").asInt)
    }

    @Test
    fun dailyTasksTranslateAndTheUserCard() {
        val room = enter()
        driver.tap("ivFootTask")
        assertTrue(driver.waitUntil { driver.find("關注 3 位主播") != null })
        driver.back()
        RoomIM.say("10002", "Gary", "你好 主播")
        driver.settle()
        val list = room.findViewById<RecyclerView>(R.id.rcvChatLine)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvChatLineText).text == "你好 主播" }.performLongClick()
        driver.wait(0.5)
        driver.tap("tvTrans")
        assertTrue(driver.waitUntil { (driver.find("tvChatContent") as TextView).text.contains("hello") })
        driver.tap("ivClose")
        // Tapping the sender's name on the chat line opens that user's card; following from it
        // must add 10002 to user 10001's follows.
        driver.tap("Gary：")
        driver.wait(1.0)
        assertEquals("Gary", (driver.find("tvName") as TextView).text.toString())
        driver.tap("btnFollow")
        driver.wait(1.0)
        assertTrue(Backend.user(10001).getAsJsonArray("follows").any { it.asInt == 10002 })
    }

    @Test
    fun theFollowedHostIsUnfollowedOnHerCard() {
        val room = enter()
        // The test starts from a backend where viewer 10001 already follows host 20001, so the
        // card must open showing 已關注.
        assertTrue(Backend.user(10001).getAsJsonArray("follows").any { it.asInt == 20001 })
        driver.tap("ivHeadAvatar")
        assertTrue(driver.waitUntil { (driver.find("btnFollow") as? TextView)?.text == "已關注" })
        driver.tap("btnFollow")
        assertTrue(driver.waitUntil { Backend.user(10001).getAsJsonArray("follows").none { it.asInt == 20001 } })
        // Once the unfollow is on the backend, the header's follow button must show again.
        assertTrue(room.findViewById<android.view.View>(R.id.tvHeadFollow).isShown)
    }

    @Test
    fun shareAndTheFirstChargeBanner() {
        val room = enter()
        driver.tap("ivFootShare")
        driver.tap("shareFacebook")
        // The shared link must carry the host's id, 20001, as auid.
        assertTrue(com.umeng.socialize.UMShareStandIn.lastShare().toUrl().contains("auid=20001"))
        // a viewer who never recharged gets the first-charge banner, which opens its page
        val banners = room.findViewById<com.galmeto.live.view.CarouselViewPager>(R.id.view_page)
        // The banner pager is checked only after it is shown and has at least one page; clicking
        // the first page must open WebActivity.
        assertTrue(driver.waitUntil { banners.isShown && banners.childCount > 0 })
        banners.getChildAt(0).performClick()
        driver.settle()
        assertEquals("WebActivity", driver.current!!.javaClass.simpleName)
    }

    @Test
    fun entryEffectsDanmakuAndTopBands() {
        val room = enter()
        // A say with action 261 plays the entry effect, whose nickname view then shows the sender.
        RoomIM.say("10002", "Gary", "進入直播間", 261)
        driver.settle()
        assertEquals("Gary", room.findViewById<TextView>(R.id.tvnickname).text.toString())
        RoomIM.push("normal_bigGrab", JSONObject().put("nickname", "Gary")
            .put("contents", JSONObject().put("anchor", "Bella").put("grab", "跑車").put("price", "3000")))
        driver.settle()
        assertNotNull(room.findViewById<android.view.View>(R.id.top_danmu_one))
    }

    @Test
    fun aViewerNotFollowingIsAskedAfterAMinute() {
        val room = enter("Chloe")
        val fragment = room.supportFragmentManager.fragments.filterIsInstance<com.galmeto.live.room.ViewerActivity.ViewerLiveRoomFragment>().single()
        // Reflection sets the private tickCount on BaseLiveRoomFragment to 59. For host Chloe,
        // whom the viewer does not follow, the follow prompt must then appear within 3 seconds
        // instead of after a full minute of ticks.
        BaseLiveRoomFragment::class.java.getDeclaredField("tickCount").apply { isAccessible = true }.setInt(fragment, 59)
        assertTrue(driver.waitUntil(3.0) { room.supportFragmentManager.fragments.any { it is com.galmeto.live.room.dialog.FocusLiverTipDialog } })
    }
}

