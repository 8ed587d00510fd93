/*
 * Runs each chat test under Robolectric with the program's App and an AppDriver that launches and
 * works its screens. Before each test the back end starts and any saved login is cleared. After
 * it, the screens close, sign-ins end and the back end stops.
 */
package standin.chatapp

import com.dramevik.chat.application.App
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.ChatLoginModel
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.start.AppDriver
import standin.start.Backend
import standin.start.SignIns

/** Base of the chat program's tests: its App, a fresh back end and no saved login for each test. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
abstract class ChatAppTest {
    protected val driver = AppDriver()

    @Before
    fun startFresh() {
        Backend.start()
        // Each test starts signed out, so a test that wants a returning user calls savedLogin in
        // its body, which runs after this.
        UserInfoMannager.logout()
    }

    @After
    fun finish() {
        driver.finishAll()
        SignIns.signOutAll()
        Backend.stop()
    }

    /** uid's login as a earlier session saved it, with the back end's token and IM sig. */
    protected fun savedLogin(uid: Int, token: String = "t-$uid") = UserInfoMannager.login(ChatLoginModel().apply {
        this.uid = uid.toString()
        this.token = token
        sig = "sig-$uid"
    })
}
