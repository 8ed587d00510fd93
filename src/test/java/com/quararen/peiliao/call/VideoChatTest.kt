/*
 * Drives the one-to-one video call screen between user 10001 and peer 20001, checking the
 * call-state label, coin balances on Backend and the JSON call signals left in the local C2C
 * conversation. callBella opens VideoChatActivity through PRouter as an active call and returns
 * the callId of the first invite. bellaSends echoes that callId back in accept or refuse signals
 * from a LiveCallPeer. sent() reads the outgoing signals back in order, which the last() checks
 * depend on.
 */
package com.quararen.peiliao.call

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.LiveCallPeer
import standin.start.MainScreenTest
import java.time.Duration

class VideoChatTest : MainScreenTest() {
    /**
     * Reads a TextView's text by its view id name; the cast throws if the view is missing or is
     * not a TextView.
     */
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /**
     * Current coin balance of uid on Backend, read as an Int.
     */
    private fun coin(uid: Int) = Backend.user(uid).get("coin").asInt

    /** The call signals Amy sent to Bella, oldest first. */
    private fun sent(): List<JSONObject> {
        var list = listOf<TIMMessage>()
        // The list is only filled inside onSuccess, so it keeps its empty default unless the
        // callback has run before this returns; at most 50 local messages are read.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "20001").getLocalMessage(50, null, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(value: List<TIMMessage>) {
                list = value
            }
        })
        // Local messages come newest first, so reversing gives oldest first; only self-sent ones
        // count, and each one's first element holds the signal as JSON bytes with a call field and
        // a callId.
        return list.reversed().filter { it.isSelf }.map { JSONObject(String((it.getElement(0) as TIMCustomElem).data)) }
    }

    /** Bella sends Amy this call signal. */
    private fun bellaSends(signal: String, callId: String) {
        LiveCallPeer("20001").send(signal, callId)
        driver.wait(0.5)
    }

    /** Amy calls Bella from Bella's page and waits for the invitation to go out. */
    private fun callBella(): String {
        home()
        PRouter.navigate(driver.current, ARouter.getInstance().build("/peiliao/VideoChatActivity").withString("peerId", "20001").withBoolean("isActiveCall", true))
        // The invite goes out asynchronously, so the test waits for the first outgoing signal
        // before reading it.
        assertTrue(driver.waitUntil { sent().isNotEmpty() })
        assertEquals("等待對方接聽…", text("tvCallState"))
        // The first signal must be the invite; its callId is what later accept and refuse signals
        // must carry to match this call.
        return sent()[0].also { assertEquals("invite", it.getString("call")) }.getString("callId")
    }

    @Test
    fun anAnsweredCallIsPaidByTheMinuteUntilHungUp() {
        val callId = callBella()
        bellaSends("accept", callId)
        assertEquals("通話中", text("tvCallState"))
        // Accepting charges the first minute at once: 10001 drops from 1200 to 1100 and 20001 ends
        // at 150.
        assertTrue(driver.waitUntil { coin(10001) == 1100 })
        assertEquals(150, coin(20001))
        // Advancing the main looper by 60 seconds reaches the next minute's charge, taking 10001
        // from 1100 to 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(driver.waitUntil { coin(10001) == 1000 })
        driver.tap("btHangUp")
        assertTrue(driver.current !is VideoChatActivity)
        assertEquals("hangup", sent().last().getString("call"))
    }

    @Test
    fun backInACallHangsUp() {
        val callId = callBella()
        bellaSends("accept", callId)
        driver.back()
        assertTrue(driver.current !is VideoChatActivity)
        assertEquals("hangup", sent().last().getString("call"))
    }

    @Test
    fun aRefusedCallEndsUnpaid() {
        val callId = callBella()
        bellaSends("refuse", callId)
        assertEquals("對方拒絕了通話", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.current !is VideoChatActivity)
        // A refused call leaves the starting 1200 coins untouched.
        assertEquals(1200, coin(10001))
    }

    @Test
    fun aCallerWhoCannotPayAMinuteIsRefused() {
        // 50 coins is below the 100 a minute costs, as traced above, so the call is stopped before
        // any invite is sent.
        Backend.user(10001).addProperty("coin", 50)
        home()
        PRouter.navigate(driver.current, ARouter.getInstance().build("/peiliao/VideoChatActivity").withString("peerId", "20001").withBoolean("isActiveCall", true))
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "金幣不足，請先儲值" })
        assertTrue(driver.current !is VideoChatActivity)
        assertTrue(sent().isEmpty())
    }

    @Test
    fun anInvitationOpensTheCallToAnswer() {
        home()
        // An incoming invite with any callId opens VideoChatActivity with the answer panel shown;
        // accepting makes accept the newest outgoing signal.
        bellaSends("invite", "c-1")
        assertTrue(driver.waitUntil { driver.current is VideoChatActivity })
        assertEquals(View.VISIBLE, driver.find("llAnswer")!!.visibility)
        driver.tap("btAccept")
        assertEquals("通話中", text("tvCallState"))
        assertEquals("accept", sent().last().getString("call"))
    }

    @Test
    fun theGreetedUsersScreenPlacesACall() {
        home()
        // ChatLiveActivity is launched directly with uid, nickname and an empty avatar; its video
        // button must both open the call screen and send a first signal.
        driver.launch(Intent(RuntimeEnvironment.getApplication(), ChatLiveActivity::class.java)
            .putExtra("uid", "20001").putExtra("nickname", "Bella").putExtra("avatar", ""))
        assertEquals("Bella", text("tvChatName"))
        driver.tap("btVideoCall")
        assertTrue(driver.waitUntil { driver.current is VideoChatActivity && sent().isNotEmpty() })
    }
}
