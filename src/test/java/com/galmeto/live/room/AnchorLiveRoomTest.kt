/*
 * Drives the host's side of the live room through its UI and checks the results in three places:
 * the back-end state in Backend.state, the IM SDK's local conversations, and the room activity's
 * own fields and views. Every test calls open first, which signs in and routes to the host room
 * for room 20001. It then calls start, which taps the start button and waits for the foot bar,
 * because the later taps need that bar. Traffic from viewers and other hosts is put in with RoomIM
 * or IMServerStandIn.deliver, and what the host sent is read back by sent, which keeps only the
 * host's own messages.
 */
package com.galmeto.live.room

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.im.TCChatRoomMgr
import com.galmeto.live.R
import com.galmeto.live.room.LiverActivity.AnchorLivingEndActivity
import com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity
import com.galmeto.live.room.dialog.RecevLinkDialog
import com.galmeto.live.room.pk.PKControlFragment
import com.galmeto.live.room.pk.ReceivePKDialogFragment
import com.galmeto.live.room.pk.StartPKDialogFragment
import com.galmeto.live.view.LiverFootView
import com.galmeto.live.room.presenter.RoomActivityPresenter
import com.tencent.imsdk.IMServerStandIn
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePusher
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import standin.start.Backend
import standin.start.MainScreenTest
import standin.start.RoomIM

/** The live room as its host (Bella), started by its route with the room's id as the system would. */
class AnchorLiveRoomTest : MainScreenTest() {

    /**
     * Signs in with the two ids, navigates the room route with roomId 20001 as its extra, and
     * waits until the driver's current activity is the host room. The cast on return holds only
     * because that wait was asserted first.
     */
    private fun open(): LiverLiveRoomActivity {
        home("987654321", "87654321")
        ARouter.getInstance().build("/liveroom/LiverLiveRoomActivity").withString("roomId", "20001").navigation(RuntimeEnvironment.getApplication())
        assertTrue(driver.waitUntil { driver.current is LiverLiveRoomActivity })
        return driver.current as LiverLiveRoomActivity
    }

    /**
     * Waits on both the activity's liveStarted flag and the fvFootTab view, because callers tap
     * foot bar items as soon as this returns.
     */
    private fun start(room: LiverLiveRoomActivity) {
        driver.tap("btn_startLive")
        assertTrue(driver.waitUntil { room.liveStarted && driver.find("fvFootTab") != null })
    }

    /**
     * Looks up room 20001's back-end record again on every call, so an assert sees whatever the
     * room's requests changed since the last call; first throws NoSuchElementException if no room
     * has that rid.
     */
    private fun room() = Backend.state.getAsJsonArray("rooms").map { it.asJsonObject }.first { it.get("rid").asString == "20001" }

    /**
     * Reads only the chat rows currently laid out as RecyclerView children, so a line scrolled out
     * of view is not in the returned list.
     */
    private fun chat(room: LiverLiveRoomActivity): List<String> {
        val list = room.findViewById<RecyclerView>(R.id.rcvChatLine)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvChatLineText).text.toString() }
    }

    @Test
    fun preparingAPasswordRoomWithAGameStartsTheBroadcast() {
        val room = open()
        driver.tap("rb_longhudou")
        driver.tap("llPwdContro")
        driver.type("etInputPwd", "12345")
        // five digits are not a password yet
        assertFalse(driver.find("tvPwdOk")!!.isEnabled)
        driver.type("etInputPwd", "123456")
        driver.tap("tvPwdOk")
        assertEquals("私密直播已开启", (driver.find("tvPwdTip") as TextView).text.toString())
        start(room)
        // the back end runs the room with the password and the game picked; the room's IM group is made
        assertEquals("123456", room().get("password").asString)
        assertEquals("1", room().get("game_type").asString)
        assertTrue(room().get("live").asBoolean)
        assertEquals("20001", TCChatRoomMgr.getInstance().conversation.peer)
        assertTrue(room.isSecretRoom)
    }

    @Test
    fun viewersSpeakInTheLiveAndClosingItEndsTheRoom() {
        val room = open()
        start(room)
        RoomIM.say("10002", "Gary", "主播好美")
        driver.settle()
        assertTrue(chat(room).contains("主播好美"))
        // a viewer's entry shows its effect
        RoomIM.say("10003", "Helen", "進入直播間", 261)
        driver.settle()
        assertEquals("Helen", room.findViewById<TextView>(R.id.tvnickname).text.toString())
        // a viewer's gift plays
        val gift = JSONObject().put("uid", "10002").put("userName", "Gary").put("name", "玫瑰").put("cid", "1")
            .put("grab_price", "30").put("coinType", "0").put("giftAmount", 1).put("comboCount", 1)
        // The gift is wrapped twice: its fields are serialized into the actionParam string inside
        // an outer object with userAction 257, and that whole object is sent as the bytes of a
        // custom element.
        val payload = JSONObject().put("userAction", 257).put("actionParam", gift.toString())
        // Delivered into group 20001 with sender 10002, so the room receives it as that viewer's
        // gift.
        IMServerStandIn.deliver(TIMConversationType.Group, "20001", "10002",
            TIMMessage().apply { addElement(TIMCustomElem().apply { data = payload.toString().toByteArray() }) })
        // Waits up to 3 seconds because the gift view shows asynchronously; the ?. makes a view
        // that is not there yet count as not shown.
        assertTrue(driver.waitUntil(3.0) { room.findViewById<android.view.View>(R.id.giftShowB)?.isShown == true })
        driver.tap("btn_Close")
        driver.tap("btnConfirm")
        assertTrue(driver.waitUntil { driver.current is AnchorLivingEndActivity })
        assertTrue(room.isFinishing)
        // the room left the home lists and its IM group is gone
        assertFalse(room().get("live").asBoolean)
        // Checks the local conversation list, so the group conversation must also be gone on this
        // client, not only on the back end.
        assertFalse(TIMManager.getInstance().conversationList.any { it.type == TIMConversationType.Group && it.peer == "20001" })
    }

    /** The room's messages this host sent into its IM group, as their JSON. */
    private fun sent(type: TIMConversationType = TIMConversationType.Group, peer: String = "20001"): List<JSONObject> {
        val out = ArrayList<TIMMessage>()
        // Reads up to 50 stored messages. The filter below runs right after this call, so out is
        // filled only if the callback has already run by then.
        TIMManager.getInstance().getConversation(type, peer).getLocalMessage(50, null, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(value: List<TIMMessage>) {
                out.addAll(value)
            }
        })
        // Keeps the messages this user sent and parses each one's first element as JSON text; a
        // message whose first element is not a TIMCustomElem would make the cast throw.
        return out.filter { it.isSelf }.map { JSONObject(String((it.getElement(0) as TIMCustomElem).data)) }
    }

    private fun pusher(room: LiverLiveRoomActivity): TXLivePusher {
        // Reaches the pusher by reflection: first the presenter field declared on
        // BaseLiveRoomActivity, then that presenter's mainPusher field. Renaming either field
        // makes getDeclaredField throw NoSuchFieldException.
        val presenter = BaseLiveRoomActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(room)
        return RoomActivityPresenter::class.java.getDeclaredField("mainPusher").apply { isAccessible = true }.get(presenter) as TXLivePusher
    }

    @Test
    fun theMoreMenuSetsTheQualityAndSwitchesTheGameForTheViewers() {
        val room = open()
        start(room)
        assertTrue(pusher(room).isPushing)
        // Standard definition is the quality right after start; the menu steps below change it to
        // high definition.
        assertEquals(TXLiveConstants.VIDEO_QUALITY_STANDARD_DEFINITION, pusher(room).videoQuality)
        driver.tap("ivFootMore")
        driver.tap("清晰度")
        driver.tap("rl_hd")
        assertEquals(TXLiveConstants.VIDEO_QUALITY_HIGH_DEFINITION, pusher(room).videoQuality)
        driver.back()
        driver.tap("ivFootMore")
        driver.tap("切換遊戲")
        driver.tap("rl_sanguo")
        driver.tap("btnConfirm")
        assertTrue(driver.waitUntil { room().get("game_type").asString == "0" })
        // the viewers hear of it in the room's group
        assertTrue(driver.waitUntil { sent().any { it.getInt("userAction") == 100012 && JSONObject(JSONObject(it.getString("actionParam")).getString("param")).getInt("gametype") == 0 } })
    }

    /** Viewer uid asks the host to link mic, as the viewer's room sends it. */
    private fun askLinkMic(uid: String) {
        val ask = JSONObject().put("cmd", "linkmic_request").put("userId", uid).put("userName", "Amy")
        // The C2C conversation's peer and the sender are both the viewer's uid, so the host's
        // replies land in the conversation that answers reads.
        IMServerStandIn.deliver(TIMConversationType.C2C, uid, uid, TIMMessage().apply { addElement(TIMCustomElem().apply { data = ask.toString().toByteArray() }) })
        driver.settle()
    }

    /**
     * Status values of the host's linkmic_response messages to uid. In these tests a 1 follows the
     * accept tap and a 2 follows every refusal.
     */
    private fun answers(uid: String) = sent(TIMConversationType.C2C, uid).filter { it.getString("cmd") == "linkmic_response" }.map { it.getInt("status") }

    @Test
    fun aViewersLinkMicIsAcceptedOrRefusedForGood() {
        val room = open()
        start(room)
        // Helen asks; refused with "no more from her", her next ask is refused with no dialog
        askLinkMic("10003")
        assertTrue(driver.waitUntil { driver.find("cbAskBlack") != null })
        driver.tap("cbAskBlack")
        driver.tap("btnAskNo")
        askLinkMic("10003")
        // A fixed one-second pause instead of a wait, because the expected outcome is that no
        // dialog appears.
        driver.wait(1.0)
        assertFalse(room.supportFragmentManager.fragments.any { it is RecevLinkDialog })
        // Two refusals to 10003: one from the tap on btnAskNo, and one sent with no dialog for the
        // second ask after the box was checked.
        assertEquals(listOf(2, 2), answers("10003"))
        // Amy asks and is accepted; while she is linked, another ask is refused at once
        askLinkMic("10001")
        assertTrue(driver.waitUntil { room.supportFragmentManager.fragments.any { it is RecevLinkDialog } })
        driver.tap("btnAskYes")
        assertEquals(listOf(1), answers("10001"))
        // her stream is up: the host's small picture plays it
        val join = JSONObject().put("cmd", "linkmic_join").put("userId", "10001").put("params", "http://127.0.0.1/linkmic/10001/push")
        IMServerStandIn.deliver(TIMConversationType.C2C, "10001", "10001", TIMMessage().apply { addElement(TIMCustomElem().apply { data = join.toString().toByteArray() }) })
        assertTrue(driver.waitUntil { room.findViewById<android.view.View>(R.id.small_video_view).isShown })
        askLinkMic("10002")
        // The refusal is checked with no wait beyond askLinkMic's own settle, so it must be sent
        // while that message is handled.
        assertEquals(listOf(2), answers("10002"))
    }

    @Test
    fun theEndOfLiveSummaryShowsWhatTheBackEndCounted() {
        val room = open()
        start(room)
        // Gary's gift of 30 coins during this live counts; the earlier ones do not
        val gift = com.google.gson.JsonObject().apply {
            addProperty("from", 10002); addProperty("to", 20001); addProperty("coins", 30)
            addProperty("gift", "玫瑰"); addProperty("count", 1); addProperty("time", System.currentTimeMillis())
        }
        // Added directly to the back-end gift list with the current time, so it falls inside the
        // live that start just began.
        Backend.state.getAsJsonArray("gifts").add(gift)
        driver.tap("ivFootMore")
        driver.tap("結束直播")
        driver.tap("btnConfirm")
        assertTrue(driver.waitUntil { driver.current is AnchorLivingEndActivity })
        assertTrue(driver.waitUntil { (driver.find("tvEarnings") as TextView).text.isNotEmpty() })
        assertEquals("30", (driver.find("tvEarnings") as TextView).text.toString())
        assertEquals("Bella", (driver.find("tvUserName") as TextView).text.toString())
        // No shares were made during this live, so the count is 0.
        assertEquals("0", (driver.find("tvShareNum") as TextView).text.toString())
        driver.tap("btnOK")
        // After btnOK the end screen is no longer the current activity.
        assertTrue(driver.current !is AnchorLivingEndActivity)
    }

    /** Anchor uid answers this host's PK invite from its own app: to the back end, then over IM. */
    private fun answerPk(uid: String, accept: Boolean) {
        // Finds the other host's room by a rid equal to uid. It clears pkInvite and, on accept,
        // sets pkAccepted to 20001, the back-end change that comes before the IM answer is
        // delivered.
        val other = Backend.state.getAsJsonArray("rooms").map { it.asJsonObject }.first { it.get("rid").asString == uid }
        other.remove("pkInvite")
        if (accept) other.addProperty("pkAccepted", 20001)
        // The accept answer carries the other host's play url; the refusal carries a msg text
        // instead.
        val answer = if (accept) JSONObject().put("pk", "accept").put("url", "http://127.0.0.1/lkplay/$uid") else JSONObject().put("pk", "refuse").put("msg", "對方拒絕了PK")
        IMServerStandIn.deliver(TIMConversationType.C2C, uid, uid, TIMMessage().apply { addElement(TIMCustomElem().apply { data = answer.toString().toByteArray() }) })
        driver.settle()
    }

    /**
     * Opens the PK list from the foot bar and taps the host by name. It waits for the start dialog
     * to be resumed, not just added, so callers see it showing.
     */
    private fun invite(room: LiverLiveRoomActivity, anchor: String) {
        driver.tap("ivFootPk")
        driver.tap(anchor)
        assertTrue(driver.waitUntil { room.supportFragmentManager.fragments.any { it is StartPKDialogFragment && it.isResumed } })
    }

    @Test
    fun aPkInviteIsRefusedOrAcceptedMixedAndEnded() {
        val room = open()
        start(room)
        val foot = room.findViewById<LiverFootView>(R.id.fvFootTab)
        // Chloe refuses: the waiting dialog goes, nothing is mixed
        invite(room, "Chloe")
        // The invite went as a C2C message to 20002, so it is read from that one-to-one
        // conversation.
        assertTrue(sent(TIMConversationType.C2C, "20002").any { it.getString("pk") == "invite" })
        answerPk("20002", false)
        assertFalse(room.supportFragmentManager.fragments.any { it is StartPKDialogFragment && it.isResumed })
        // State 1 is the foot bar's state after the refusal, the same state that ending a PK
        // returns to below.
        assertEquals(1, foot.state)
        // Daisy accepts: the streams are mixed and both rooms are in the PK
        invite(room, "Daisy")
        answerPk("20003", true)
        assertTrue(driver.waitUntil { room().has("pking") })
        assertEquals(2, foot.state)
        // PKControlFragment sits inside a top-level fragment, so the search looks one level down
        // into each child fragment manager.
        assertTrue(driver.waitUntil { room.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is PKControlFragment } })
        // the host ends it: the back end tells both rooms, the panel goes
        driver.tap("tvFootPkEnd")
        driver.tap("確定")
        assertTrue(driver.waitUntil { !room().has("pking") && foot.state == 1 })
    }

    @Test
    fun anInviteFromAnotherHostIsAcceptedIntoThePk() {
        val room = open()
        start(room)
        // Daisy invites Bella from her app: the back end holds the invite, the invite comes over IM
        room().addProperty("pkInvite", 20003)
        val invite = JSONObject().put("pk", "invite").put("nickname", "Daisy").put("url", "http://127.0.0.1/lkplay/20003")
        IMServerStandIn.deliver(TIMConversationType.C2C, "20003", "20003", TIMMessage().apply { addElement(TIMCustomElem().apply { data = invite.toString().toByteArray() }) })
        driver.settle()
        assertTrue(driver.waitUntil { room.supportFragmentManager.fragments.any { it is ReceivePKDialogFragment && it.isResumed } })
        // The dialog text starts with the nickname field of the delivered invite.
        assertEquals("Daisy 邀請你PK", (driver.find("tvAskText") as TextView).text.toString())
        driver.tap("btnAskYes")
        assertTrue(sent(TIMConversationType.C2C, "20003").any { it.getString("pk") == "accept" })
        assertTrue(driver.waitUntil { room().has("pking") })
        assertEquals(2, room.findViewById<LiverFootView>(R.id.fvFootTab).state)
    }
}
