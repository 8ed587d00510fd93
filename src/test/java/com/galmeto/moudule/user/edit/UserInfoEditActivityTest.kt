/*
 * Checks the profile edit screen opened from the Me tab by editScreen. It covers nickname and
 * signature changes, nickname validation, the birthday picker and the avatar source. Results are
 * read back from uid 10001's Backend record through field. The nickname is also read from the IM
 * SDK profile and from the Me tab, since a save has to reach all three. Validation errors surface
 * as toasts, read with Robolectric's ShadowToast.
 */
package com.galmeto.moudule.user.edit

import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import com.talbevia.live.activity.main.MainActivity
import com.tencent.imsdk.TIMFriendshipManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.MainScreenTest
import java.io.File

class UserInfoEditActivityTest : MainScreenTest() {
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /**
     * Searches the view tree depth first and returns the first DatePicker found, or null, so the
     * dialog's layout is not assumed.
     */
    private fun datePicker(view: View): DatePicker? =
        view as? DatePicker ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { datePicker(g.getChildAt(it)) } }

    private fun field(key: String) = Backend.user(10001).get(key).asString

    private fun editScreen() {
        home()
        driver.tap("rbMe")
        driver.tap("ivEditUserInfo")
        driver.wait(1.0)
        assertTrue(driver.current is UserInfoEditActivity)
    }

    @Test
    fun aNewNicknameIsSavedAndShownOnTheMeTab() {
        editScreen()
        // Save starts disabled until some field changes.
        assertFalse(driver.find("btOk")!!.isEnabled)
        driver.type("etName", "Amy2")
        driver.tap("btOk")
        driver.wait(1.0)
        assertEquals("Amy2", field("nickname"))
        assertEquals("Amy2", TIMFriendshipManager.getInstance().queryUserProfile("10001").nickName)
        // A successful save closes the edit screen and lands back on the main activity, which
        // shows the new name.
        assertTrue(driver.current is MainActivity)
        assertEquals("Amy2", text("tvUserName"))
    }

    @Test
    fun nicknamesAreCheckedAndAnEmptyOneKeepsTheOld() {
        editScreen()
        driver.type("etName", "Amy!")
        driver.tap("btOk")
        // Punctuation is refused with a toast saying nicknames may only hold Chinese characters,
        // letters and digits.
        assertEquals("暱稱只能包含中文、字母和數字", ShadowToast.getTextOfLatestToast())
        // 7 CJK characters are 21 bytes
        driver.type("etName", "一二三四五六七")
        driver.tap("btOk")
        assertEquals("暱稱太長", ShadowToast.getTextOfLatestToast())
        // Neither rejected name changed the stored nickname.
        assertEquals("Amy", field("nickname"))
        driver.type("etName", "")
        driver.type("etSign", "新簽名")
        driver.tap("btOk")
        driver.wait(1.0)
        // An emptied name field keeps the old nickname, while the signature changed in the same
        // save is stored.
        assertEquals("Amy", field("nickname"))
        assertEquals("新簽名", field("sign"))
    }

    @Test
    fun aBirthdaySetsTheStarSign() {
        editScreen()
        assertEquals("2000-05-20", text("spinerBirthday"))
        driver.tap("spinerBirthday")
        // DatePicker months count from zero, so month 7 is August and the field reads 1998-08-08.
        datePicker(ShadowDialog.getLatestDialog().window!!.decorView)!!.updateDate(1998, 7, 8)
        // Taps the dialog's button by its label.
        driver.tap("OK")
        assertEquals("1998-08-08", text("spinerBirthday"))
        // The star sign follows the date: 8 August gives Leo (獅子座), and both values are saved
        // together.
        assertEquals("獅子座", text("spinnerConstellation"))
        driver.tap("btOk")
        driver.wait(1.0)
        assertEquals("1998-08-08", field("birthday"))
        assertEquals("獅子座", field("constellation"))
    }

    @Test
    fun theAvatarComesFromTheGalleryOrTheCamera() {
        editScreen()
        driver.picked = File("stubs/standin/backend/static/qr.png")
        driver.tap("ivEditAvatar")
        driver.tap("從相冊選擇")
        driver.wait(1.0)
        val fromGallery = field("avatar")
        assertTrue(fromGallery.startsWith("upload/"))
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        driver.tap("ivEditAvatar")
        driver.tap("拍照")
        driver.wait(1.0)
        // The second read happens after the camera pick, and a path different from the gallery one
        // shows a second upload took place.
        assertTrue(field("avatar").startsWith("upload/") && field("avatar") != fromGallery)
    }
}
