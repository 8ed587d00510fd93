/*
 * Drives the mine tab through the inherited driver against the in-process Backend, then checks
 * both what the screens show and what Backend's JSON state holds afterwards. Every test starts
 * with mineTab, which logs a fixture user in, opens the tabs screen on the mine tab and waits for
 * that user's info to arrive. Backend values a test needs the app to read, such as the vip level,
 * are set before mineTab so the first load already sees them. The settings test changes the global
 * UpdateHelper.newestAppCode and sets it back to 0, because that value would otherwise carry into
 * later tests.
 */
package standin.chatapp

import android.view.ViewGroup
import android.widget.TextView
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.pages.mian.TabMenuActivity
import com.dramevik.chat.pages.splash.ChatStartActivity
import com.dramevik.chat.pages.user.BeautifySettingActivity
import com.dramevik.chat.pages.user.IdentityAuthActivity
import com.dramevik.chat.pages.user.mine.MineViewPager
import com.dramevik.chat.pages.user.mine.MineVipActivity
import com.dramevik.chat.pages.user.setting.AboutActivity
import com.dramevik.chat.pages.user.setting.BlackListMgrActivity
import com.dramevik.chat.pages.user.setting.SettingActivity
import com.dramevik.chat.pages.user.topcontribution.GuardianRankingControlActivity
import com.dramevik.chat.pages.user.wallet.ExchangeDiamondActivity
import com.galmeto.base.web.WebActivity
import com.galmeto.update.bz.UpdateHelper
import com.galmeto.moudule.user.wallet.MyWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import java.io.File

/** The chat program's mine tab: the user's page, the function grid, uploads and the settings. */
class MineTest : ChatAppTest() {
    /** uid logged in, on the tabs' mine tab once its info has come. */
    private fun mineTab(uid: Int) {
        // The login is saved before the launch, so the tabs screen starts with this uid already
        // signed in.
        savedLogin(uid)
        driver.launch(TabMenuActivity::class.java)
        driver.tap("tvTabMine")
        val name = Backend.user(uid).get("nickname").asString
        // The check compares the view with Backend's nickname, so it passes only after the tab has
        // loaded this user's info, not merely once the view exists. The safe cast keeps the check
        // false while nameTv is absent.
        assertTrue(driver.waitUntil { (driver.find("nameTv") as? TextView)?.text == name })
    }

    /**
     * This fails the test, rather than giving null, when the id is missing or is not a TextView.
     * It is only used once a wait has shown the screen.
     */
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    @Test
    fun myPageShowsTheUserAndTheirFans() {
        mineTab(20001)
        assertEquals("ID 20001", text("noTv"))
        // The expected fan count comes straight from Backend: each user whose follows array holds
        // 20001 counts once. A user with no follows array does not count, because the null-safe
        // any gives null and `== true` rejects it. For example, two such users make the expected
        // text "2".
        val fans = Backend.state.getAsJsonArray("users").count { u ->
            u.asJsonObject.getAsJsonArray("follows")?.any { it.asInt == 20001 } == true
        }
        assertEquals(fans.toString(), text("fansNumTv"))
    }

    @Test
    fun theWalletShowsTheChatUsersBalancesAndOpensRecharge() {
        mineTab(20001)
        driver.tap("mineWalletView")
        // Waiting for both the screen and the value ties the balances to 20001's fixture: 800 in
        // one view and 50 in the other. These are the same numbers the exchange test starts from.
        assertTrue(driver.waitUntil { driver.current is MyWalletActivity && text("tvZhenzhuNum") == "800" })
        assertEquals("50", text("tvGoldCoinNum"))
        // tap has already waited 0.3 s, so the recharge web screen can be checked at once without
        // waitUntil.
        driver.tap("clCoin")
        assertTrue(driver.current is WebActivity)
    }

    @Test
    fun theVipPageShowsTheLevelAndBuysOnTheWeb() {
        // With vip_level 1 in Backend before login, the vip page must show the label it uses for
        // that level.
        Backend.user(10001).addProperty("vip_level", 1)
        mineTab(10001)
        driver.tap("mineVip")
        assertTrue(driver.waitUntil { driver.current is MineVipActivity && text("tvVipLevel") == "黃金VIP" })
        driver.tap("btnBuyVip")
        assertTrue(driver.current is WebActivity)
    }

    @Test
    fun doNotDisturbIsSwitchedOnAfterTheConfirmation() {
        mineTab(20001)
        // The switch tap alone must not reach Backend, which still holds 0. Only the confirm
        // dialog's button, found by its text, makes the app send the change that the wait then
        // sees as 1.
        driver.tap("switchDisturb")
        assertEquals(0, Backend.user(20001).get("is_disturbance").asInt)
        driver.tap("確定")
        assertTrue(driver.waitUntil { Backend.user(20001).get("is_disturbance").asInt == 1 })
    }

    @Test
    fun anExchangeBeyondTheDiamondsIsRefusedAndOneWithinIsMade() {
        mineTab(20001)
        driver.tap("mineExchangeDiamond")
        assertTrue(driver.waitUntil { driver.current is ExchangeDiamondActivity && text("tvDiamondBalance") == "800" })
        // 900 is more than the 800 balance, so the exchange is refused with a toast and coin stays
        // at 50.
        driver.type("etExchangeAmount", "900")
        driver.tap("btnExchange")
        assertEquals("鑽石餘額不足", ShadowToast.getTextOfLatestToast())
        assertEquals(50, Backend.user(20001).get("coin").asInt)
        // 100 is within the balance: diamonds go from 800 to 700 and coin from 50 to 60, so in
        // this fixture 100 diamonds give 10 coins.
        driver.type("etExchangeAmount", "100")
        driver.tap("btnExchange")
        assertTrue(driver.waitUntil { text("tvDiamondBalance") == "700" })
        assertEquals(60, Backend.user(20001).get("coin").asInt)
    }

    @Test
    fun identityAuthSendsCoverSignatureVoiceAndTags() {
        mineTab(10001)
        // picked is set before any tap, because the cover tap starts a pick that the driver
        // answers with this file.
        driver.picked = File("stubs/standin/backend/static/avatar.png")
        driver.tap("mineCertifyView")
        assertTrue(driver.waitUntil { driver.current is IdentityAuthActivity })
        driver.tap("iv_apply_entry_cover")
        assertTrue(driver.waitUntil { driver.find("tv_apply_entry_cover_edit") != null })
        driver.type("et_apply_entry_sign", "Hi")
        driver.tap("tv_apply_entry_record_status")
        // Recording needs a 4 s press on recordBtn followed by a brief one; the test expects
        // tvMyVoice only after both.
        driver.hold("recordBtn", 4.0)
        driver.hold("recordBtn", 0.1)
        assertTrue(driver.waitUntil { driver.find("tvMyVoice") != null })
        (driver.find("tfl_apply_entry_tag") as ViewGroup).getChildAt(0).performClick()
        // Before Next, the first tag of the tag layout is clicked through the view itself, because
        // tags are reached by position rather than by id or text.
        driver.tap("grb_apply_entry_next")
        // The wait on anchor_apply shows the application reached Backend; certify 2 is the state
        // Backend then holds for 10001.
        assertTrue(driver.waitUntil { Backend.user(10001).has("anchor_apply") })
        assertEquals(2, Backend.user(10001).get("certify").asInt)
    }

    /** Daisy's picked file uploaded from the album (page 1) or video (page 2) page as paid: what the album keeps. */
    private fun paidUpload(page: Int, upload: String, file: File, price: String): com.google.gson.JsonObject {
        // Both paid-upload tests use uid 20003 and read album[0]. This relies on that user having
        // no album key until the first upload is stored.
        mineTab(20003)
        driver.picked = file
        (driver.find("minePager") as MineViewPager).currentItem = page
        // Setting currentItem switches straight to page 1 or 2; settle lets that page's views
        // attach so the upload id can be found.
        driver.settle()
        driver.tap(upload)
        driver.tap("rbAlbumPaid")
        driver.type("etAlbumPrice", price)
        driver.tap("btnAlbumConfirm")
        assertTrue(driver.waitUntil { Backend.user(20003).has("album") })
        return Backend.user(20003).getAsJsonArray("album")[0].asJsonObject
    }

    @Test
    fun aPaidPhotoUploadedToTheAlbumIsPaid() {
        val photo = paidUpload(1, "uploadAlbum", File("stubs/standin/backend/static/avatar.png"), "30")
        assertEquals("photo", photo.get("type").asString)
        assertEquals(30, photo.get("pay_amount").asInt)
    }

    @Test
    fun aPaidVideoUploadedToTheAlbumIsPaid() {
        // A temporary .mp4 of 64 zero bytes is enough: the driver recognises the extension and
        // gives the file a fake frame, length and type, so the app can read it as a video.
        val video = paidUpload(2, "uploadVideo", File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }, "20")
        assertEquals("video", video.get("type").asString)
        assertEquals(20, video.get("pay_amount").asInt)
    }

    @Test
    fun beautySettingsShowTheirPanelOverThePreview() {
        mineTab(20001)
        driver.tap("mineBeautyView")
        assertTrue(driver.waitUntil { driver.current is BeautifySettingActivity })
        // switchCamera showing means the beauty screen has laid out its panel over the preview.
        assertTrue(driver.waitUntil { driver.find("switchCamera") != null })
        // closing the panel closes the screen
        driver.back()
        assertTrue(driver.waitUntil { driver.current is TabMenuActivity })
    }

    @Test
    fun theGuardianRankingListsWhoGaveTheMost() {
        mineTab(20001)
        driver.tap("mineRankView")
        assertTrue(driver.waitUntil { driver.current is GuardianRankingControlActivity })
        // The ranking tab is picked by its label text; the wait then looks for the fixture giver's
        // nickname as row text.
        driver.tap("總榜")
        assertTrue(driver.waitUntil { driver.find("Gary") != null })
    }

    @Test
    fun removingOneFromTheBlacklistTellsTheBackEnd() {
        mineTab(20002)
        driver.tap("mineSeeting")
        driver.tap("blackView")
        assertTrue(driver.waitUntil { driver.current is BlackListMgrActivity && driver.find("btnBlackRemove") != null })
        driver.tap("btnBlackRemove")
        // 20002 must start with at least one blacklisted user for btnBlackRemove to show. An empty
        // blacklist array in Backend proves the removal request arrived.
        assertTrue(driver.waitUntil { Backend.user(20002).getAsJsonArray("blacklist").size() == 0 })
    }

    @Test
    fun theSettingsItemsDoTheirJobs() {
        mineTab(10001)
        driver.tap("mineSeeting")
        // A newest code of 0 is no higher than the installed version code, so no update is offered
        // and a toast shows instead.
        UpdateHelper.newestAppCode = 0
        driver.tap("updateView")
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        // a newer version opens its download page
        UpdateHelper.newestAppCode = Int.MAX_VALUE
        driver.tap("updateView")
        assertTrue(driver.current is WebActivity)
        // UpdateHelper's field is global, so it goes back to 0 before the rest of the test and
        // before later tests in the process.
        UpdateHelper.newestAppCode = 0
        driver.back()
        driver.tap("clearCacheView")
        // After clearing, the size text reads zero bytes, formatted with two decimals.
        assertEquals("0.00B", text("cacheSizeTv"))
        driver.tap("aboutUsView")
        assertTrue(driver.current is AboutActivity)
        driver.back()
        driver.tap("ll_link_us")
        assertTrue(driver.current is WebActivity)
        driver.back()
        driver.tap("tv_user_argument")
        assertTrue(driver.current is WebActivity)
        driver.back()
        driver.tap("tvCancellation")
        // The customer-service button on the cancellation screen ends in a toast rather than a new
        // screen.
        driver.tap("btnLinkCustom")
        assertEquals("客服暫時無法使用", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutClearsTheSavedLoginAndGoesBackToTheStart() {
        mineTab(10001)
        driver.tap("mineSeeting")
        assertTrue(driver.current is SettingActivity)
        driver.tap("logoutView")
        // The start screen comes back only after logout; isLoggedIn false then shows the saved
        // login from mineTab was cleared.
        assertTrue(driver.waitUntil { driver.current is ChatStartActivity })
        assertFalse(UserInfoMannager.isLoggedIn())
    }
}
