package standin.start

import com.alibaba.android.arouter.launcher.ARouter
import com.android.billingclient.api.BillingStandIn
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.talbevia.live.activity.main.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Tests that start logged out with a fresh back end and reach the main screen as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class MainScreenTest {
    protected val driver = AppDriver()

    @Before
    fun startFresh() {
        Backend.start()
        UserInfoManager.onLogout()
        // ARouter.lastLost is cleared so that a test never sees the value left by the previous
        // one.
        ARouter.lastLost = null
    }

    @After
    fun finish() {
        driver.finishAll()
        // The flag is global and would otherwise carry over into the next test.
        ConstantCacha.isXBCharge = false
        BillingStandIn.reset()
        SignIns.signOutAll()
        // The server is stopped last, after the app's activities are finished.
        Backend.stop()
    }

    /**
     * Shows the home's moments tab with its featured videos (the first is Daisy's). The main screen
     * asks for them and for the user's own info at start, and drops a list that comes first; then
     * the main screen is opened again, as the launcher would, with the user's info at hand.
     */
    protected fun featured() {
        driver.tap("動態")
        // If Daisy shows within 5 seconds, the first list was kept and nothing more is needed.
        if (driver.waitUntil(5.0) { driver.find("Daisy") != null }) return
        // Otherwise waits for the user's info, so the relaunched main screen has it from the
        // start.
        driver.waitUntil { UserInfoManager.getUserInfo() != null }
        driver.finishAll()
        driver.launch(MainActivity::class.java)
        Session.closePopups(driver)
        driver.tap("動態")
        driver.waitUntil { driver.find("Daisy") != null }
    }

    /** Logs in and closes the start popups. */
    protected fun home(phone: String = "912345678", password: String = "12345678"): MainActivity =
        Session.login(driver, phone, password).also { Session.closePopups(driver) }
}
