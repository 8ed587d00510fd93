package standin.start

import com.galmeto.biz.login.LoginActivity
import com.galmeto.biz.login.LoginByPhoneActivity
import com.talbevia.live.activity.main.MainActivity
import org.junit.Assert.assertTrue

/** Getting a test to the live program's main screen as a user would. */
object Session {
    /** Logs in with phone and password and waits for the main screen. */
    fun login(driver: AppDriver, phone: String = "912345678", password: String = "12345678"): MainActivity {
        driver.launch(LoginByPhoneActivity::class.java)
        driver.type("etUserId", phone)
        driver.type("etPassWord", password)
        driver.tap("btn_login")
        assertTrue(driver.waitUntil { driver.current is MainActivity })
        driver.wait(1.0)
        return driver.current as MainActivity
    }

    /** Opens the login screen with no update offered (an update dialog would stack over the agreement in either order). */
    fun loginScreen(driver: AppDriver): LoginActivity {
        Backend.state.getAsJsonObject("version").addProperty("type", 0)
        driver.launch(LoginActivity::class.java)
        driver.wait(0.3)
        return driver.current as LoginActivity
    }

    /** Signs in with a Google account new to the back end (it has no phone) and closes the start popups. */
    fun newGoogleAccount(driver: AppDriver) {
        SignIns.signInAll()
        loginScreen(driver)
        driver.tap("btnConfirm")
        driver.tap("cl_google")
        assertTrue(driver.waitUntil { driver.current is MainActivity })
        driver.wait(1.0)
        closePopups(driver)
    }

    /** Closes the popups the main screen opens at start. */
    fun closePopups(driver: AppDriver) {
        // Each of the five rounds taps only the first close button it finds among the three ids.
        // Up to five stacked popups therefore close, and rounds with nothing left to close do
        // nothing.
        repeat(5) {
            if (driver.find("signClose") != null) driver.tap("signClose")
            else if (driver.find("btnClose") != null) driver.tap("btnClose")
            else if (driver.find("bt_cancel") != null) driver.tap("bt_cancel")
        }
    }
}
