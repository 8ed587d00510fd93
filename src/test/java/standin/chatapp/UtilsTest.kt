/*
 * Tests the search screen's history tags and the picture viewer without the ChatAppTest base: each
 * test makes its own AppDriver, starts Backend and logs 10001 in directly. Afterwards it ends the
 * activities, logs out and stops Backend, in that order. Views are read through the current
 * activity's decor view even when hidden, so GONE states can be checked.
 */
package standin.chatapp

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dramevik.chat.application.App
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.ChatLoginModel
import com.dramevik.chat.pages.PictureViewer
import com.dramevik.chat.pages.search.ChatServiceSearchActivity
import org.robolectric.shadows.ShadowToast
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.start.AppDriver
import standin.start.Backend

/** What the chat program's screens keep and show through its shared helpers: the search history's tags, the big picture. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class UtilsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh driver whose init clears
     * the static state left over from earlier tests.
     */
    private val driver = AppDriver()

    @Before
    fun start() {
        Backend.start()
        UserInfoMannager.login(ChatLoginModel().apply {
            uid = "10001"
            token = "t-10001"
            sig = "sig-10001"
        })
    }

    @After
    fun finish() {
        // Activities are destroyed first, while the login and Backend are still in place.
        driver.finishAll()
        UserInfoMannager.logout()
        Backend.stop()
    }

    private fun search(): ChatServiceSearchActivity = driver.launch(ChatServiceSearchActivity::class.java) as ChatServiceSearchActivity

    /**
     * Unlike driver.find, this searches the whole activity whatever the visibility, so a GONE
     * history layout can still be read.
     */
    private fun view(id: String) = driver.findIn(driver.current!!.window.decorView, id)!!

    private fun history() = view("tflHistorySearch") as com.dramevik.chat.view.TagFlowLayout

    private fun results() = (view("rv_search_result") as androidx.recyclerview.widget.RecyclerView).adapter!!.itemCount

    @Test
    fun aSearchIsKeptForTheNextVisitWhereItsTagSearchesAgainUntilTheHistoryIsCleared() {
        search()
        assertEquals(View.GONE, history().visibility)
        driver.type("et_chat_search", "Chloe")
        (view("et_chat_search") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(driver.waitUntil { results() == 1 })
        driver.back()

        search()
        assertEquals(View.VISIBLE, history().visibility)
        // One search leaves exactly one history tag, and no results show until that tag is
        // clicked.
        assertEquals(1, history().childCount)
        assertEquals(0, results())
        history().getChildAt(0).performClick()
        assertEquals("Chloe", (view("et_chat_search") as EditText).text.toString())
        assertTrue(driver.waitUntil { results() == 1 })
        driver.back()

        search()
        view("iv_deleate_history").performClick()
        assertEquals(View.GONE, history().visibility)
        driver.back()
        search()
        // On the visit after clearing, the history layout has no tags left.
        assertEquals(0, history().childCount)
    }

    @Test
    fun theBigPictureShowsItsPictureAndAnEditableOneUploadsAnother() {
        val host = search()
        // This is the view-only form; the check below expects the upload button to be hidden.
        PictureViewer.start(host, "http://127.0.0.1:18080/static/cover_pink.png", "")
        driver.settle()
        assertTrue(driver.current is PictureViewer)
        assertEquals(View.GONE, view("btn_upData").visibility)
        driver.back()

        // The added true argument makes the viewer show btn_upData. picked is set before the tap
        // so the pick it starts gets the copied picture.
        PictureViewer.start(host, "http://127.0.0.1:18080/static/cover_pink.png", "", true)
        driver.settle()
        driver.picked = File.createTempFile("avatar", ".png").also {
            File("stubs/standin/backend/static/cover_pink.png").copyTo(it, true)
        }
        driver.tap("btn_upData")
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "圖片上傳成功" })
    }
}
