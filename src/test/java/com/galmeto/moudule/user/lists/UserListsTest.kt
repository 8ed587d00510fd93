/*
 * Covers the list screens reached from the Me tab and from settings: follows and fans, the user's
 * level, room managers and the blacklist, and account cancellation. Rows are located by a visible
 * name with driver.row. A child view inside the row is then found by id with findIn. Each action
 * is confirmed in the UI with waitUntil and in the Backend user arrays read by ints. Requests
 * finish asynchronously, so every assertion on the server state follows a wait.
 */
package com.galmeto.moudule.user.lists

import android.widget.TextView
import com.galmeto.biz.login.LoginActivity
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.MainScreenTest

class UserListsTest : MainScreenTest() {
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /**
     * The !! fails the test at once if the row holds no view with that id.
     */
    private fun inRow(rowText: String, id: String) = driver.findIn(driver.row(rowText), id)!!

    /**
     * Throws if the key is missing, so every array read here must exist in the user's record.
     */
    private fun ints(uid: Int, key: String) = Backend.user(uid).getAsJsonArray(key).map { it.asInt }

    @Test
    fun followsAndFansFromTheMeTab() {
        home()
        driver.tap("rbMe")
        driver.tap("tvFollowNumber")
        assertTrue(driver.current is FansFollowActivity)
        driver.wait(1.0)
        inRow("Bella", "tvAction").performClick()
        // Tapping the action on a followed row unfollows that user, and the row leaves the list.
        assertTrue(driver.waitUntil { driver.find("Bella") == null })
        // After that unfollow, only 20003 is left in uid 10001's follows.
        assertEquals(listOf(20003), ints(10001, "follows"))
        driver.wait(1.0)
        driver.back()
        driver.tap("tvFansNumber")
        driver.wait(1.0)
        val gary = inRow("Gary", "tvAction") as TextView
        // A fan who is not followed back shows the follow-back label (回關); after the tap it turns
        // to followed (已關注), and 10002 is added on the server.
        assertEquals("回關", gary.text.toString())
        gary.performClick()
        assertTrue(driver.waitUntil { (inRow("Gary", "tvAction") as TextView).text.toString() == "已關注" })
        assertTrue(10002 in ints(10001, "follows"))
    }

    @Test
    fun myLevelAndTheWayUp() {
        home()
        driver.tap("rbMe")
        driver.tap("clMyLevel")
        // Polls until the level view exists and reads Lv.5, since it fills after a request.
        assertTrue(driver.waitUntil { driver.find("tvLevel") != null && text("tvLevel") == "Lv.5" })
        // The experience text ends with the next threshold and the level it leads to.
        assertTrue(text("tvExp").endsWith("/ 3600，升到 Lv.6"))
    }

    @Test
    fun aRoomManagerIsDismissedAndABarredUserLetIn() {
        (Backend.user(20001).get("blacklist") as JsonArray).add(10002)
        home("987654321", "87654321")
        driver.tap("rbMe")
        driver.tap("clRoomManager")
        assertTrue(driver.current is RoomManagerActivity)
        driver.wait(1.0)
        // The owner's own row is labelled room owner (房主).
        assertEquals("房主", (inRow("Bella", "tvMyStatus") as TextView).text.toString())
        driver.row("Helen").performClick()
        // Tapping a manager's row asks for confirmation before the dismissal.
        driver.tap("btnConfirm")
        assertTrue(driver.waitUntil { driver.find("Helen") == null })
        assertEquals(emptyList<Int>(), ints(20001, "managers"))
        driver.tap("tvBlacklistManage")
        assertTrue(driver.current is BlackListActivity)
        driver.wait(1.0)
        inRow("Gary", "tvAction").performClick()
        // The list counts as cleared only once the empty view is shown.
        assertTrue(driver.waitUntil { driver.find("tvEmpty")?.isShown == true })
        assertEquals(emptyList<Int>(), ints(20001, "blacklist"))
    }

    @Test
    fun cancellingTheAccountAsksTheBackEndThenLogsOut() {
        // a guild's president is refused
        home("987654321", "87654321")
        driver.tap("rbMe")
        driver.tap("clSetting")
        driver.tap("flCancelAccount")
        driver.tap("btCancelAccount")
        // The refusal toast asks the user to transfer the guild first, and the cancellation screen
        // stays open.
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "請先轉讓公會再註銷" })
        assertTrue(driver.current is CancelAccountActivity)
        driver.finishAll()
        home()
        driver.tap("rbMe")
        driver.tap("clSetting")
        driver.tap("flCancelAccount")
        driver.tap("btCancelAccount")
        assertTrue(driver.waitUntil { driver.current is LoginActivity })
        // A successful cancellation removes the whole user record from the users array.
        assertTrue(Backend.state.getAsJsonArray("users").none { it.asJsonObject.get("uid").asInt == 10001 })
    }
}
