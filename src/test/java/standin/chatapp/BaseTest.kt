/*
 * Tests the chat program's HTTP layer against Backend: caching in HttpSpCacheVmMonitor by
 * FetchStrategy, and HttpMonitor dropping an answer whose activity has been destroyed. blocks()
 * runs one fetch of 10001's black list and waits for a value or an error. amyBlocks rewrites that
 * list on Backend between fetches, so each assertion tells whether the cache or the back end
 * answered.
 */
package standin.chatapp

import androidx.fragment.app.FragmentActivity
import com.dramevik.chat.application.App
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.http.HttpSpCacheVmMonitor
import com.dramevik.chat.http.HttpVmMonitor
import com.dramevik.chat.model.BlackListModel
import com.google.gson.JsonArray
import com.quararen.datasource.FetchStrategy
import com.will.web.handle.HttpBusinessCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.start.AppDriver
import standin.start.Backend

/** The chat program's calls: cached answers by their strategy, and answers that come after their screen is gone. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class BaseTest {
    private val driver = AppDriver()

    @Before
    fun start() = Backend.start()

    @After
    fun finish() {
        driver.finishAll()
        Backend.stop()
    }

    /** Amy's block list (Amy is 10001), through the program's own call, kept as [strategy] says. */
    private fun blocks(strategy: FetchStrategy): List<String>? {
        // answer stays null if the observable errors or nothing arrives in time, so null means no
        // list.
        var answer: List<String>? = null
        var failed = false
        // Every call uses the same cache key, blocks, so a later fetch can be served by an earlier
        // one's cached answer.
        object : HttpSpCacheVmMonitor<List<BlackListModel>>(HttpVmMonitor.listType(BlackListModel::class.java), 60, strategy, "blocks") {
            override fun fetch(callBack: HttpBusinessCallback) =
                HttpAction.getInstance().fetchByUidSimple(AppConfig.BLACK_LIST_URL, "10001", callBack)
        }.toObservable().subscribe({ list -> answer = list.map { it.uid } }, { failed = true })
        // The wait's result is ignored; blocks returns whatever arrived.
        driver.waitUntil { answer != null || failed }
        return answer
    }

    /**
     * JsonObject.add replaces the blacklist member with a new array of the given uids; no
     * arguments leaves it empty.
     */
    private fun amyBlocks(vararg uids: Int) = Backend.user(10001).add("blacklist", JsonArray().apply { uids.forEach { add(it) } })

    @Test
    fun aCachedAnswerServesWithinItsLifetimeAndWhenTheBackEndCannotBeReached() {
        amyBlocks(20001)
        assertEquals(listOf("20001"), blocks(FetchStrategy.Default))
        amyBlocks()
        // still within its lifetime: the back end is not asked
        assertEquals(listOf("20001"), blocks(FetchStrategy.Default))
        // this strategy asks the back end first
        assertEquals(emptyList<String>(), blocks(FetchStrategy.CacheAvailableIfNoNet))
        amyBlocks(20003)
        assertEquals(listOf("20003"), blocks(FetchStrategy.CacheAvailableIfNoNet))
        // With Backend stopped the back end cannot be reached, so CacheAvailableIfNoNet falls back
        // to the 20003 it cached just before.
        Backend.stop()
        assertEquals(listOf("20003"), blocks(FetchStrategy.CacheAvailableIfNoNet))
    }

    @Test
    fun anAnswerThatComesAfterItsScreenIsGoneIsDropped() {
        // setup takes the activity to resumed; destroying it right after the request means the
        // answer comes back for a screen that is gone.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        var shown = false
        var cancelled = false
        HttpAction.getInstance().fetchByUidSimple(AppConfig.BLACK_LIST_URL, "10001", HttpMonitor<List<BlackListModel>>(
            screen.get(), HttpVmMonitor.listType(BlackListModel::class.java), { shown = true }, { shown = true }, { shown = true }, { cancelled = true }))
        screen.pause().stop().destroy()
        assertTrue(driver.waitUntil { cancelled })
        assertFalse(shown)
    }
}
