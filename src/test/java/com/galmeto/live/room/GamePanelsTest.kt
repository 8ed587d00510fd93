/*
 * Exercises the three betting panels (SanguoFragment, StruggleFragment and BombFragment) and the
 * sanguo guide. A panel is opened either by entering a host's room and tapping the foot bar, or by
 * showing the fragment in a GameHost activity. GameHost.clockAt sets the second of the round and
 * clockOn moves it forward, so each bet is tapped at a known point in the round. Backend.state's
 * game_winner sets which side the back end pays out. Coin balances are checked both in the panel's
 * text and in back-end user 10001's coin field.
 */
package com.galmeto.live.room

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingStandIn
import com.galmeto.base.bean.EntenModel
import com.galmeto.im.TCChatRoomMgr
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.live.room.bomb.BombFragment
import com.galmeto.live.room.sanguo.SanguoFragment
import com.galmeto.live.room.sanguo.SanguoGuideDialogFragment
import com.galmeto.live.room.struggle.StruggleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.GameHost
import standin.start.MainScreenTest

/** The room's game panels, opened in their rooms or hosted as the room adds them, played by the seeded viewer Amy (1200 coins). */
class GamePanelsTest : MainScreenTest() {
    /**
     * Returns null when the id is missing or is not a TextView, so a wait that compares against it
     * just stays false.
     */
    private fun text(id: String) = (driver.find(id) as? TextView)?.text?.toString()
    private fun coins() = Backend.user(10001).get("coin").asInt

    private fun host(): GameHost {
        home()
        // GameHost is a bare activity that the tests show game fragments in, with no room around
        // them.
        return driver.launch(GameHost::class.java) as GameHost
    }

    /** Enters the host's room from the home list and opens its game from the foot bar at this second of the game clock. */
    private inline fun <reified T : Fragment> openGame(host: String, second: Double): T {
        home()
        driver.tap(host)
        assertTrue(driver.waitUntil { TCChatRoomMgr.getInstance().conversation != null })
        // One more second after the conversation appears, before the clock is pinned and the game
        // is opened.
        driver.wait(1.0)
        GameHost.clockAt(second)
        driver.tap("ivFootGame")
        // Looks through the children of each top-level fragment; single throws unless exactly one
        // fragment of type T is found.
        return (driver.current as ViewerLiveRoomActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().single()
    }

    @Test
    fun sanguoBetWinsAndShowsRecordAndOutcome() {
        Backend.state.addProperty("game_winner", 1)
        openGame<SanguoFragment>("Bella", 39.2)
        driver.wait(0.5)
        driver.tap("ll_wei_money")
        // This wait's result is not asserted; the text check on the next line is the one that
        // fails if the stake was not taken.
        driver.waitUntil { coins() == 1100 }
        assertEquals("100", text("wei_your_money"))
        assertTrue(driver.waitUntil { text("wei_all_money") == "100" })
        // the cards turn at 46, the round's result and reward show from 52
        assertTrue(driver.waitUntil(20.0) { driver.find("sanguo_victory_money")?.let { (it as TextView).text == "300" } == true })
        // 1200 minus the 100 stake is 1100, and the 300 won brings it to 1400.
        assertEquals(1400, coins())
        driver.tap("iv_record")
        assertEquals(1, (driver.find("rv_record") as RecyclerView).adapter!!.itemCount)
        driver.back()
        driver.tap("iv_jiangxintang")
        assertEquals(1, (driver.find("rv_outcome") as RecyclerView).adapter!!.itemCount)
        assertEquals("Amy", text("tv_rank_nickname"))
    }

    @Test
    fun struggleBetAndTheRoomsResultPayTheWinner() {
        Backend.state.addProperty("game_winner", 3)
        val game = openGame<StruggleFragment>("Chloe", 20.0)
        assertTrue(driver.waitUntil { text("lhd_recharge") == "1200" })
        driver.tap("rl_hu_sheng")
        driver.waitUntil { coins() == 1100 }
        assertEquals("1100", text("lhd_recharge"))
        assertTrue(driver.waitUntil { text("lhd_hu_sum") == "100" })
        // the back end draws the cards once the bets are over and tells the room's group
        GameHost.clockOn(11.0)
        // 1100 after the stake plus 200 paid is 1300; the rank list below shows that same 200.
        assertTrue(driver.waitUntil(8.0) { text("lhd_recharge") == "1300" })
        assertEquals(1300, coins())
        driver.wait(5.0)
        // the room's rounds go on without bets too; the newest row is this one
        driver.tap("lhd_history")
        assertTrue((driver.find("recyclerview") as RecyclerView).adapter!!.itemCount >= 1)
        assertEquals("勝", text("tv_hu"))
        driver.back()
        driver.tap("lhd_ranklist")
        assertEquals("Amy", text("nickname"))
        assertEquals("200", text("coin"))
        driver.back()
        driver.tap("lhd_close")
        // lhd_close removes the panel, and the foot bar's game button shows again.
        assertTrue(!game.isAdded)
        assertTrue(driver.find("ivFootGame")!!.isShown)
    }

    @Test
    fun bombBetWinsRewardAndRankLog() {
        Backend.state.addProperty("game_winner", 3)
        openGame<BombFragment>("Gina", 39.2)
        // While this panel is open, the foot bar's game button is hidden.
        assertTrue(driver.find("ivFootGame")?.isShown != true)
        driver.wait(0.5)
        assertEquals("1200", text("game_recharge"))
        driver.tap("scrollZhouYu")
        driver.waitUntil { coins() == 1100 }
        assertEquals("1100", text("game_recharge"))
        assertTrue(driver.waitUntil { text("tvZhouYuYourStake") == "100" && text("tvZhouYuAllStake") == "100" })
        // the result shows from 46, the reward from 52
        assertTrue(driver.waitUntil(20.0) { text("game_recharge") == "1400" })
        assertEquals("+300", text("tv_game_reward"))
        assertEquals(1400, coins())
        driver.tap("iv_game_list")
        assertEquals("Amy", text("tv_rank_nickname"))
        assertEquals("300", text("tv_rank_amount"))
    }

    @Test
    fun sanguoGuideOpensTheGameOnlyWhileBetsAreTaken() {
        val host = host()
        val heard = ArrayList<String>()
        // isFirstGame starts at 1; after the game opens through the guide it is 0.
        val room = EntenModel().apply { isFirstGame = 1 }
        val guide = SanguoGuideDialogFragment.newInstance("20001", room)
        guide.show(host.supportFragmentManager)
        guide.setOpenGameListener(object : SanguoGuideDialogFragment.OpenGameListener {
            override fun onOpenGame() { heard += "open" }
            override fun onGameStart() { heard += "start" }
        })
        driver.settle()
        driver.tap("lhd_tv_next")
        // At second 50 the tap is refused with a toast, and only onGameStart has been heard. At
        // second 10 the same tap fires onOpenGame.
        GameHost.clockAt(50.0)
        driver.tap("lhd_iv_second_bg")
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "本局已結束" })
        assertEquals(listOf("start"), heard)
        GameHost.clockAt(10.0)
        driver.tap("lhd_iv_second_bg")
        assertTrue(driver.waitUntil { heard.size == 2 })
        assertEquals(listOf("start", "open"), heard)
        assertEquals(0, room.isFirstGame)
    }

    @Test
    fun betsRefusedOutsideTheBettingTimeOrWhenShortOfCoins() {
        val host = host()
        // betting closes as the tap leaves: the back end's refusal shows, nothing is taken
        GameHost.clockAt(27.5)
        host.show(StruggleFragment(), "20002", 1)
        assertTrue(driver.waitUntil { text("lhd_recharge") == "1200" })
        GameHost.clockOn(3.0)
        driver.tap("rl_long_sheng")
        // This wait's result is not asserted; the next line asserts the same toast text.
        driver.waitUntil { ShadowToast.getTextOfLatestToast() == "本局已停止下注" }
        assertEquals("本局已停止下注", ShadowToast.getTextOfLatestToast())
        assertEquals(1200, coins())
        // short of coins: the back end refuses, and the panel offers to top up
        driver.finishAll()
        Backend.user(10001).addProperty("coin", 50)
        val again = host()
        GameHost.clockAt(10.0)
        again.show(SanguoFragment(), "20001", 0)
        driver.wait(0.5)
        driver.tap("ll_shu_money")
        assertTrue(driver.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing })
        assertEquals(50, coins())
        // Searches the host's own window, because the alert dialog is the latest window and the
        // stake view lives under the activity.
        assertEquals("0", (driver.findIn(again.window.decorView, "shu_your_money") as TextView).text.toString())
    }

    @Test
    fun topUpFromAGameListsPackagesAndAnUnpaidPurchaseCreditsNothing() {
        Backend.user(10001).addProperty("is_reward_exGift", true)
        Backend.user(10001).addProperty("coin", 50)
        // Sets the price the billing client reports for the coins_60 product, which the package
        // list shows in tv_dollor.
        BillingStandIn.setPrice("coins_60", "US$0.99")
        val host = host()
        GameHost.clockAt(10.0)
        host.show(BombFragment(), "20006", 2)
        driver.wait(0.5)
        driver.tap("scrollSiMaYi")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        driver.wait(1.0)
        assertEquals(3, (driver.find("recycleview_coin") as RecyclerView).adapter!!.itemCount)
        assertEquals("US$0.99", text("tv_dollor"))
        driver.tap("tv_buy")
        driver.wait(1.0)
        // The purchase is not paid, so a toast shows and the balance stays at 50.
        assertEquals("已取消付款", ShadowToast.getTextOfLatestToast())
        assertEquals(50, coins())
    }
}
