/*
 * Gives subclasses a logged-in session with the start popups closed, then launches a bare
 * FragmentActivity through the shared driver for room parts to be added to.
 */
package standin.start

import androidx.fragment.app.FragmentActivity

/** Tests of the live room's parts hosted, as the room hosts them, in a plain activity of a logged-in viewer (Amy). */
abstract class RoomLeafTest : MainScreenTest() {
    protected fun host(): FragmentActivity {
        Session.login(driver)
        Session.closePopups(driver)
        return driver.launch(FragmentActivity::class.java) as FragmentActivity
    }
}
