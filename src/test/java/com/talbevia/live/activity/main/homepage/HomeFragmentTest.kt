/*
 * Exercises the home list on MainActivity: tapping an anchor routes to ViewerLiveRoomActivity with
 * entenModel and liveModel extras, while the password, blacklist and first-charge gates stop the
 * route with a dialog instead. routedRoom() reads the room the last tap opened and presses back,
 * so each call must follow a tap that actually reached a room.
 */
package com.talbevia.live.activity.main.homepage

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.dramevik.chat.R
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talbevia.live.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.MainScreenTest

class HomeFragmentTest : MainScreenTest() {
    /**
     * True if any fragment on the current MainActivity is an instance of cls.
     */
    private fun shown(cls: Class<*>) = (driver.current as MainActivity).supportFragmentManager.fragments.any { cls.isInstance(it) }

    /** The room a tap opened, with its extras; back on the home list after. */
    private fun routedRoom(): LiveModel {
        val room = driver.current as ViewerLiveRoomActivity
        assertNotNull(room.intent.getSerializableExtra("entenModel"))
        // The liveModel extra must be non-null; back is pressed only after it is read, so the next
        // tap starts from the home list.
        return room.intent.getParcelableExtra<LiveModel>("liveModel")!!.also { driver.back() }
    }

    @Test
    fun hotListEntersARoomWithItsExtras() {
        val main = home()
        assertNotNull(driver.find("bannerView"))
        assertEquals("Bella", (driver.find("tvAnchorName") as TextView).text.toString())
        driver.tap("Bella")
        driver.wait(1.0)
        assertEquals("20001", routedRoom().avRoomId)
        // the other pages list their rooms
        driver.tap("密聊")
        driver.wait(1.0)
        // The other tab lists Chloe and Eva but not Bella, so the list was replaced rather than
        // added to.
        assertTrue(driver.find("Chloe") != null && driver.find("Eva") != null && driver.find("Bella") == null)
        driver.tap("關注")
        driver.wait(1.0)
        assertTrue(driver.find("Bella") != null && driver.find("Daisy") != null && driver.find("Chloe") == null)
        // pulling to refresh loads the page again
        main.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        driver.wait(1.0)
        assertTrue(driver.find("Bella") != null)
    }

    @Test
    fun passwordRoomNeedsItsPassword() {
        home()
        driver.tap("Eva")
        driver.wait(1.0)
        assertTrue(shown(SecretDialog::class.java))
        // The first password is wrong and only toasts; the second try with the right one reaches
        // room 20004.
        driver.type("secret_pwd", "111111")
        driver.tap("btnConfirm")
        driver.wait(1.0)
        assertEquals("房間密碼錯誤", ShadowToast.getTextOfLatestToast())
        driver.tap("Eva")
        driver.wait(1.0)
        driver.type("secret_pwd", "123456")
        driver.tap("btnConfirm")
        driver.wait(1.0)
        assertEquals("20004", routedRoom().avRoomId)
    }

    @Test
    fun blacklistedViewerGetsTheProhibitedNotice() {
        // Giving 10002 a phone and password lets home() sign in as that user, who is blacklisted
        // from Chloe's room.
        Backend.user(10002).apply { addProperty("phone", "911111111"); addProperty("password", "12345678") }
        home("911111111")
        driver.tap("Chloe")
        driver.wait(1.0)
        assertTrue(shown(CommonTipDialog::class.java))
        assertEquals(null, ARouter.lastLost)
    }

    @Test
    fun firstChargeGateStopsTheFirstRooms() {
        home()
        // Setting isXBCharge after the list has loaded makes the tap on Bella show
        // FirstChargeDialog instead of a room.
        ConstantCacha.isXBCharge = true
        driver.tap("Bella")
        assertTrue(shown(FirstChargeDialog::class.java))
        assertEquals(null, ARouter.lastLost)
    }

    @Test
    fun startLiveButtonOnlyTellsTheUserWhereToGo() {
        home()
        driver.tap("tv_startlive")
        assertEquals(driver.current!!.getString(R.string.start_live_to_connect_service), ShadowToast.getTextOfLatestToast())
    }
}
