/*
 * Shows the gift panel for room 20001 in a room host, with listeners that record every callback.
 * The tests compare those callbacks with the back-end coin balance and backpack. events holds one
 * string per callback in call order, so a test can assert the whole sequence at once. sent holds
 * the data of the last completed send.
 */
package com.galmeto.live.room

import android.widget.TextView
import com.galmeto.base.BackpackListener
import com.galmeto.base.GiftModuleListener
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.GiftModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import standin.start.Backend
import standin.start.RoomLeafTest

class GiftDialogFragmentTest : RoomLeafTest() {
    private val events = ArrayList<String>()
    /**
     * Stays null unless onSendGiftCompleted has run.
     */
    private var sent: GiftAnimationModel.DataBean? = null

    private val giftListener = object : GiftModuleListener {
        override fun onCloseGiftView() { events += "close" }
        override fun onSendGiftStart(amount: Int, gift: GiftModel.GrabsBean) { events += "start ${gift.grab_name} x$amount" }
        override fun onSendGiftError(message: String) { events += "error $message" }
        override fun onSendGiftCompleted(giftNub: Int, giftCount: Int, grabsBean: GiftModel.GrabsBean, dataBean: GiftAnimationModel.DataBean, receiveName: String?, receiveId: String?, toLiver: Boolean) {
            events += "sent ${grabsBean.grab_name} x$giftNub to $receiveId"
            sent = dataBean
        }
        override fun onClickRedpacket() { events += "redpacket" }
    }
    private val backpackListener = object : BackpackListener {
        override fun showDanmu(type: Int, giftId: String?) { events += "danmu" }
        override fun showCountdown() { events += "countdown" }
        override fun loadupToAnim() { events += "upgrade" }
        override fun showTransfer() { events += "transfer" }
        override fun showGiftAnim(giftAnimationModel: GiftAnimationModel) { events += "anim" }
    }

    private fun openPanel(isSticker: Boolean = false): GiftDialogFragment {
        val room = host()
        // The room id is passed twice, along with the host's name and isSticker, which decides
        // whether the panel is opened for the backpack props.
        val dialog = GiftDialogFragment.newInstance("20001", "Bella", "", "20001", "", false, isSticker)
        dialog.setListeners(giftListener, backpackListener)
        dialog.show(room.supportFragmentManager)
        // Gives the panel a second to load its gifts and balance before any taps.
        driver.wait(1.0)
        return dialog
    }

    private fun coins() = Backend.user(10001).get("coin").asInt

    @Test
    fun sendGiftDeductsCoinsOnTheBackEnd() {
        val dialog = openPanel()
        assertEquals("1200", (driver.find("tvCoin") as TextView).text.toString())
        driver.tap("玫瑰")
        driver.tap("10")
        driver.tap("btnSendGift")
        driver.wait(1.0)
        // Ten of the gift cost 200 coins, so 1200 drops to 1000, the same figure remainCoins
        // reports.
        assertEquals(1000, coins())
        assertEquals(listOf("start 玫瑰 x10", "sent 玫瑰 x10 to 20001"), events)
        assertEquals("1000", sent!!.remainCoins)
        assertEquals("1000", (driver.find("tvCoin") as TextView).text.toString())
        // the fish red packet row the panel adds opens the room's red packet instead of sending
        driver.tap("tab_4")
        driver.tap("魚紅包")
        driver.tap("btnSendGift")
        // Index 2 comes after the start and sent events of the first send, so this tap added the
        // red packet callback and no third send.
        assertEquals("redpacket", events[2])
        assertTrue(dialog.isResumed)
    }

    @Test
    fun sendIsRefusedWhenShort() {
        Backend.user(10001).addProperty("coin", 50)
        openPanel()
        // short of coins: the panel offers recharge and sends nothing
        driver.tap("玫瑰")
        driver.tap("10")
        driver.tap("btnSendGift")
        // This refusal comes from the panel itself, with nothing sent to the back end, so no
        // callback fires and the balance stays at 50.
        assertEquals("金幣不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        assertEquals(50, coins())
        assertTrue(events.isEmpty())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // a silver gift is checked on the back end alone, which refuses it
        driver.tap("棒棒糖")
        driver.tap("1")
        driver.tap("btnSendGift")
        driver.wait(1.0)
        // The back end's refusal reaches onSendGiftError, and the recorded text is that message
        // prefixed with error.
        assertEquals("error 送礼失败銀幣不足", events.last())
        assertNull(sent)
        assertEquals(50, coins())
    }

    @Test
    fun backpackPropIsUsedOnce() {
        openPanel(isSticker = true)
        driver.tap("升級卡")
        driver.wait(1.0)
        assertEquals(listOf("upgrade"), events)
        // Entry 1 of user 10001's backpack array is the prop that was used, and its num is now 0.
        assertEquals(0, Backend.state.getAsJsonObject("backpacks").getAsJsonArray("10001")[1].asJsonObject.get("num").asInt)
        driver.tap("升級卡")
        driver.wait(1.0)
        // The second tap adds no event, because the prop's count is already 0.
        assertEquals(listOf("upgrade"), events)
        assertNotNull(driver.find("彈幕卡"))
    }

    private fun shadowOf(d: android.app.AlertDialog) = org.robolectric.Shadows.shadowOf(d)
}
