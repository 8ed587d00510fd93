/*
 * Checks the room's red-packet flow from send to grab. A packet sent through the provider's send
 * dialog is shown in a RedpackView, then tapped open. The test compares the result text, the coin
 * balance and the open callback. Showing the same packet again must bring the back end's refusal
 * and leave the coins unchanged.
 */
package com.galmeto.live.room.redpack

import android.widget.TextView
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bridge.IRedPackProvider
import com.quararen.prouter.PRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.start.Backend
import standin.start.RoomLeafTest

class RedpackViewTest : RoomLeafTest() {
    /**
     * Reads user 10001's coin balance from the back end, not from the app.
     */
    private fun coins() = Backend.user(10001).get("coin").asInt

    private fun grab(): String {
        // Waits up to 6 s, since the packet only opens a second after it shows.
        assertTrue(driver.waitUntil(6.0) { driver.find("openBtn") != null })
        driver.tap("openBtn")
        driver.wait(1.0)
        return (driver.find("tvRedpackResult") as TextView).text.toString()
    }

    @Test
    fun redPacketSentIntoTheRoomIsGrabbedOnce() {
        // the packet opens a second after it shows
        Backend.state.addProperty("redpacketSeconds", 16)
        val room = host()
        val redpacks = RedpackView(room)
        room.setContentView(redpacks)
        val opened = ArrayList<String?>()
        redpacks.setOpenCallbackListener { _, text -> opened += text }
        var sent: RedpacketModel? = null
        // the room's gift panel entry: the provider's send dialog; the room shows what was sent
        val provider = PRouter.getService("/redenvelopes/open") as IRedPackProvider
        provider.getRoomSendDialog("20001", "Bella") { dialog, packet ->
            sent = packet
            redpacks.showRedpack(packet)
            dialog.dismiss()
        }.show(room.supportFragmentManager, "roomRedpackDialog")
        driver.wait(0.5)
        driver.type("etRedpackCoin", "100")
        driver.type("etRedpackNum", "2")
        driver.tap("btnSendRedpack")
        driver.wait(1.0)
        // Sending 100 coins split over 2 packets leaves 1100.
        assertEquals(1100, coins())

        // 100 coins over 2 packets gives 50 per grab, so the balance goes 1100 + 50 = 1150.
        assertEquals("搶到 50 金幣", grab())
        assertEquals(1150, coins())
        assertEquals(listOf("搶到 50 金幣，來自\"Amy\""), opened)
        driver.tap("btnRedpackOk")

        // the same packet shown again: the back end refuses a second grab
        redpacks.showRedpack(sent)
        assertEquals("你已經搶過這個紅包了", grab())
        assertEquals(1150, coins())
    }
}
