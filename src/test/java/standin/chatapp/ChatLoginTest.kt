/*
 * Runs the chat app from its start screen under Robolectric: saved logins with good or stale
 * tokens, emulator refusal, update offers, the agreement gate, password, SMS and LINE logins, the
 * tabs and the forced logout. Each test seeds Backend state or saved preferences, launches screens
 * through the driver, and taps and types by view id or text. It then checks the current activity,
 * toasts, and the user left in UserInfoMannager, the IM manager and Backend. start waits until
 * either the login panel or the tabs show, and assertTabs requires the same uid in both the user
 * store and the IM login.
 */
package standin.chatapp

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.view.View
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.pages.login.ChatLoginActivity
import com.dramevik.chat.pages.login.LoginByPhoneActivity
import com.dramevik.chat.pages.login.areacode.AreaPickActivity
import com.dramevik.chat.pages.mian.TabMenuActivity
import com.dramevik.chat.pages.splash.ChatStartActivity
import com.dramevik.chat.pages.user.infoedit.NewUserEditActivity
import com.google.gson.JsonObject
import com.linecorp.linesdk.auth.LineLoginStandIn
import com.quararen.ut.SpUtil
import com.tencent.imsdk.IMServerStandIn
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import standin.start.Backend

/** The chat program from its start screen: host config, boot image, logins, sign-ups, the tabs and the forced logout. */
class ChatLoginTest : ChatAppTest() {

    /**
     * Marks the agreement as already shown in the "loginInfo" preferences, so the login screens do
     * not ask for it first.
     */
    private fun agreed() = SpUtil.get("loginInfo").putBoolean("showed_agreement", true)

    /** The start screen after its boot image and countdown: the login panel, or the tabs. */
    private fun start(): ChatStartActivity {
        val start = driver.launch(ChatStartActivity::class.java) as ChatStartActivity
        // The wait's result is ignored: start returns either way, and each caller checks which
        // screen it got. 15 seconds covers the boot image and countdown.
        driver.waitUntil(15.0) { driver.find("btnPhone2") != null || driver.current is TabMenuActivity }
        return start
    }

    private fun assertTabs(uid: String) {
        assertTrue(driver.waitUntil { driver.current is TabMenuActivity })
        assertEquals(uid, UserInfoMannager.getUserId())
        // The IM login must carry the same uid as the user store, so both logins have finished.
        assertEquals(uid, TIMManager.getInstance().loginUser)
    }

    @Test
    fun startShowsTheBootImageThenTheLoginPanel() {
        driver.launch(ChatStartActivity::class.java)
        // the boot image comes with its countdown, and the login panel after it
        assertTrue(driver.waitUntil { driver.find("cdv_time") != null })
        // While the countdown shows, the login panel is not there yet.
        assertNull(driver.find("btnPhone2"))
        assertTrue(driver.waitUntil { driver.find("btnPhone2") != null })
        assertTrue(driver.find("btnPhone2") != null)
        assertTrue(driver.current is ChatStartActivity)
    }

    /** The user id that a new process takes from what the login saved: the user manager's class, loaded again, starts from it. */
    private fun userIdAfterARestart(): Any? {
        val name = UserInfoMannager::class.java.name
        // Reads the compiled class bytes from the test classpath.
        val bytes = javaClass.classLoader!!.getResourceAsStream(name.replace('.', '/') + ".class")!!.readBytes()
        // defineClass skips the parent-first lookup, so this is a second copy of the class whose
        // static state starts again from what was saved.
        val again = object : ClassLoader(javaClass.classLoader) {
            val loaded: Class<*> = defineClass(name, bytes, 0, bytes.size)
        }.loaded
        // Calls getUserId on the copy's INSTANCE, as a Kotlin object exposes it.
        return again.getMethod("getUserId").invoke(again.getField("INSTANCE").get(null))
    }

    @Test
    fun aSavedLoginGoesStraightToTheTabs() {
        savedLogin(10001, "t-10001")
        // The saved uid survives a reload of the class before the screen starts.
        assertEquals("10001", userIdAfterARestart())
        start()
        assertTabs("10001")
    }

    @Test
    fun aSavedLoginWithAnExpiredTokenShowsTheLoginPanel() {
        // The stale token "t-old" must land on the login panel, not the tabs.
        savedLogin(10001, "t-old")
        start()
        assertTrue(driver.find("btnPhone2") != null)
        assertTrue(driver.current is ChatStartActivity)
    }

    @Test
    fun anEmulatorIsRefusedBeforeTheHostIsAsked() {
        // Makes the phone report a fingerprint that contains "generic" and "emulator".
        ShadowBuild.setFingerprint("generic/sdk_gphone/emulator")
        driver.launch(ChatStartActivity::class.java)
        // A fixed wait, since the check is that the login panel never comes.
        driver.wait(3.0)
        assertEquals("本應用無法在模擬器中運行", ShadowToast.getTextOfLatestToast())
        assertNull(driver.find("btnPhone2"))
    }

    /** The back end offers an update of this version code to a saved login's start. */
    private fun offerUpdate(code: String) {
        // Puts the update offer in the back end's state. Code "3" gives an offer that closes, and
        // "99" one that back does not dismiss, as the two tests below show.
        Backend.state.add("chatUpdate", JsonObject().apply {
            addProperty("code", code)
            addProperty("version", "9.9")
            addProperty("url", "http://127.0.0.1:18080/static/none.apk")
            addProperty("destxt", "新功能")
        })
        savedLogin(10001, "t-10001")
        driver.launch(ChatStartActivity::class.java)
        // The offer is recognised by its description text.
        assertTrue(driver.waitUntil { driver.find("新功能") != null })
    }

    @Test
    fun anUpdateIsOfferedAndClosingItGoesOn() {
        offerUpdate("3")
        driver.tap("ivUpdateClose")
        assertTabs("10001")
    }

    @Test
    fun aCompulsoryUpdateStaysOnBack() {
        offerUpdate("99")
        driver.back()
        assertTrue(driver.find("新功能") != null)
    }

    @Test
    fun theAgreementComesFirstThenPasswordLoginOpensTheTabs() {
        start()
        driver.tap("btnPhone2")
        // Without the agreement, the first tap stays on the start screen.
        assertTrue(driver.current is ChatStartActivity)
        driver.tap("tv_agreement_ensure")
        // The same tap, after agreeing, opens the password login.
        driver.tap("btnPhone2")
        assertTrue(driver.current is ChatLoginActivity)
        driver.type("userId", "912345678")
        driver.type("passWord", "12345678")
        driver.tap("btn_login")
        assertTabs("10001")
    }

    @Test
    fun aWrongPasswordShowsTheRefusal() {
        // The login screen is opened directly, so the agreement is set beforehand.
        agreed()
        driver.launch(ChatLoginActivity::class.java)
        driver.type("userId", "912345678")
        driver.type("passWord", "wrong-pass")
        driver.tap("btn_login")
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "帳號或密碼錯誤" })
        assertTrue(driver.current is ChatLoginActivity)
    }

    @Test
    fun anSmsCodeOfANewPhoneSignsUpThenOpensTheTabs() {
        driver.launch(LoginByPhoneActivity::class.java)
        driver.type("etPhone", "955555555")
        driver.tap("tvVerifyCode")
        driver.wait(1.0)
        // Types the code the back end last produced for an SMS.
        driver.type("etCode", Backend.lastSmsCode())
        driver.tap("btn_login")
        assertTrue(driver.waitUntil { driver.current is NewUserEditActivity })
        driver.type("etNickname", "Zoe")
        driver.tap("btnSubmit")
        assertTrue(driver.waitUntil { driver.current is TabMenuActivity })
        // Finds the new user in the back end by the phone that signed up.
        val zoe = Backend.state.getAsJsonArray("users").map { it.asJsonObject }.first { it.has("phone") && it.get("phone").asString == "955555555" }
        assertEquals("Zoe", zoe.get("nickname").asString)
        assertEquals(zoe.get("uid").asString, UserInfoMannager.getUserId())
    }

    @Test
    fun aLineLoginNewToTheBackEndSignsUpThenOpensTheTabs() {
        agreed()
        // The LINE login will hand back the id "line-77" and the name "Lin".
        LineLoginStandIn.setProfile("line-77", "Lin", null)
        start()
        driver.tap("btnLine")
        assertTrue(driver.waitUntil { driver.current is NewUserEditActivity })
        // Submits without typing a nickname, so the nickname checked below comes from the LINE
        // profile.
        driver.tap("btnSubmit")
        assertTrue(driver.waitUntil { driver.current is TabMenuActivity })
        val lin = Backend.state.getAsJsonArray("users").map { it.asJsonObject }.first { it.has("bind_line") }
        assertEquals("line-77", lin.get("bind_line").asString)
        assertEquals("Lin", lin.get("nickname").asString)
    }

    @Test
    fun theTabsSwitchAndTheMessageTabCountsUnread() {
        savedLogin(10001, "t-10001")
        start()
        val tabs = driver.current as TabMenuActivity
        driver.tap("我的")
        // The tabs are fragments found by their tags; only the chosen one is visible.
        assertTrue(tabs.supportFragmentManager.findFragmentByTag("mine")!!.isVisible)
        assertFalse(tabs.supportFragmentManager.findFragmentByTag("voice")!!.isVisible)
        // A text message from 20001 arrives while the tabs are already showing.
        IMServerStandIn.deliver(TIMConversationType.C2C, "20001", "20001", TIMMessage().apply { addElement(TIMTextElem().apply { text = "hi" }) })
        // the count is shown again when the tabs come back to the front
        driver.launch(AreaPickActivity::class.java)
        driver.back()
        assertTrue(driver.current is TabMenuActivity)
        val badge = tabs.findViewById<TextView>(R.id.tvMessageUnread)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString())
    }

    @Test
    fun beingKickedAndCancellingLogsOutToTheStartScreen() {
        savedLogin(10001, "t-10001")
        start()
        assertTrue(driver.current is TabMenuActivity)
        // the start's replies are in (the home tab's user info stores the user id), so only the logout clears it
        assertTrue(driver.waitUntil { UserInfoMannager.getUser() != null })
        // Sends the local "EXIT_APP" broadcast, which shows the kicked dialog.
        LocalBroadcastManager.getInstance(driver.current!!).sendBroadcast(Intent("EXIT_APP"))
        driver.settle()
        driver.tap("取消")
        assertTrue(driver.waitUntil { driver.current is ChatStartActivity })
        // After the logout the stored user id is the empty string.
        assertEquals("", UserInfoMannager.getUserId())
    }
}
