package com.galmeto.live.room

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.im.TCChatRoomMgr
import com.galmeto.live.R
import com.galmeto.live.room.LiverActivity.AnchorLivingEndActivity
import com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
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

    private fun open(): LiverLiveRoomActivity {
        home("987654321", "87654321")
        ARouter.getInstance().build("/liveroom/LiverLiveRoomActivity").withString("roomId", "20001").navigation(RuntimeEnvironment.getApplication())
        assertTrue(driver.waitUntil { driver.current is LiverLiveRoomActivity })
        return driver.current as LiverLiveRoomActivity
    }

    private fun start(room: LiverLiveRoomActivity) {
        driver.tap("btn_startLive")
        assertTrue(driver.waitUntil { room.liveStarted && driver.find("fvFootTab") != null })
    }

    private fun room() = Backend.state.getAsJsonArray("rooms").map { it.asJsonObject }.first { it.get("rid").asString == "20001" }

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
        driver.tap("btn_Close")
        driver.tap("btnConfirm")
        assertTrue(driver.waitUntil { driver.current is AnchorLivingEndActivity })
        assertTrue(room.isFinishing)
        // the room left the home lists and its IM group is gone
        assertFalse(room().get("live").asBoolean)
        assertFalse(TIMManager.getInstance().conversationList.any { it.type == TIMConversationType.Group && it.peer == "20001" })
    }
}
