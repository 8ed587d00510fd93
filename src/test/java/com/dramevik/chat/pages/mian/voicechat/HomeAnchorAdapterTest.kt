/*
 * Binds three anchors to HomeAnchorAdapter in a real RecyclerView and reads back each row's status
 * label, plus the first row's price and voice length.
 */
package com.dramevik.chat.pages.mian.voicechat

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import com.dramevik.chat.model.GirlsModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.start.AppDriver

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class HomeAnchorAdapterTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    /**
     * Only the name, status and disturb flag vary; price 30, the tags and the audio with time "15"
     * are the same for every anchor.
     */
    private fun anchor(name: String, status: String, disturb: String) = GirlsModel().apply {
        nickname = name
        this.status = status
        is_disturb = disturb
        price = 30
        tab = listOf("溫柔", "唱歌")
        audio = GirlsModel.AudioBean().apply { path = "http://127.0.0.1:18080/static/a.mp3"; time = "15" }
    }

    @Test
    fun doNotDisturbShowsOverTheOnlineStatus() {
        val host = driver.launch(Activity::class.java)
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(list)
        val adapter = HomeAnchorAdapter()
        list.adapter = adapter
        // Amy has status "1" and disturb "1", Bella status "2", Chloe status "0". Amy's row must
        // show 勿擾 rather than her status label.
        adapter.setNewData(mutableListOf(anchor("Amy", "1", "1"), anchor("Bella", "2", "0"), anchor("Chloe", "0", "0")))
        driver.settle()
        // Rows are read by child index, so all three must be laid out for this to find them.
        fun row(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id).text.toString()
        assertEquals(listOf("勿擾", "忙碌", "離線"), (0..2).map { row(it, R.id.tvUserOnlineStatus) })
        assertEquals("30 金幣/分鐘", row(0, R.id.tvAnchorPrice))
        // The audio time "15" is shown with a ″ suffix, and price 30 is shown as "30 金幣/分鐘".
        assertEquals("15″", row(0, R.id.tvVoice))
    }
}
